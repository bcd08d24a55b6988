/*
 * Runs the logged-in "report being created" screen. onCreate reads stored credentials and
 * settings, and onViewCreated fills the name and ID views and at once sends a credit login
 * request. Each network callback sorts its response by whether applyForTime equals "0" and whether
 * a "report" object is present. It then posts an integer code to UpdateUIHandler on the main
 * looper. The handler either records the new report status and switches fragments through
 * MainActivity, or sets mType and isFinishPage and shows a hint dialog. The "view schedule" button
 * runs the verify dialog, a two-step application check and then one of two re-login flows.
 * onDestroy cancels the two tagged application requests and stops NetManager.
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
 * 用户已登录（正在生成征信报告）
 */
public class LoggedStatusReportCreatingFragment extends Fragment {

    /** 当前申请已经过期 */
    private static final int KEY_NONE_STATUS_NONE_TAG_NONE_REPORT = 4;

    /** 当前申请已经过期（存在征信报告） */
    private static final int KEY_NONE_STATUS_NONE_TAG_HAS_REPORT = 5;

    /** 当前申请失败 */
    private static final int KEY_NONE_STATUS_HAS_TAG_NONE_REPORT = 6;

    /** 当前申请失败（存在征信报告） */
    private static final int KEY_NONE_STATUS_HAS_TAG_HAS_REPORT = 7;

    /** 征信状态重新开始生成 */
    private static final int KEY_HAS_STATUS_NONE_TAG_NONE_REPORT = 8;

    /** 征信状态重新开始生成（存在征信报告） */
    private static final int KEY_HAS_STATUS_NONE_TAG_HAS_REPORT = 9;

    /** 征信报告已经生成，请进行线上认证 */
    private static final int KEY_HAS_STATUS_HAS_TAG = 10;

    /** 初始登录超时 */
    private static final int KEY_INIT_LOGIN_TALK_CREDIT_TIME_OUT = 11;

    /** 验证登录超时 */
    private static final int KEY_LOGIN_TALK_CREDIT_TIME_OUT = 3;

    /** 无需处理 */
    private static final int KEY_HAS_TAG = 12;

    /** 没有征信报告 */
    private static final int KEY_NONE_TAG_NONE_REPORT = 14;

    /** 存在旧的征信报告 */
    private static final int KEY_NONE_TAG_HAS_REPORT = 13;

    /** 更新申请时间成功 */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_SUCCESS = 1;

    /** 更新申请时间失败 */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_FAIL = 2;

    /** 更新申请时间超时 */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT = 0;

    /**
     * 退出登录时写入的时间戳，也是申请时间的默认值
     */
    private static final String REMOVE_APPLY_FOR_TIME = "0";

    /**
     * ApplyForCreditInfoFirst 请求的Key
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = LoggedStatusReportCreatingFragment.class.getName() + ".APPLY_FOR_CREDIT_FIRST";

    /**
     * ApplyForCreditInfoTwo 请求的Key
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_TWO = LoggedStatusReportCreatingFragment.class.getName() + ".APPLY_FOR_CREDIT_TWO";

    /** AppKey 请求参数 */
    private String mAppKey;

    /** AuthId 请求参数 */
    private String mAuthId;

    /** 设备标识 */
    private String mDeviceId;

    /** 身份证 */
    private String mIdNumber;

    /** Login Name */
    private String mLoginName;

    /** 有效天数 */
    private int mEffectDay;

    /** 时间戳 */
    private String mTimeStamp;

    /** 更新申请时间的参数 */
    private String mParamNum;

    /**
     * Stored login password, read in onCreate and sent unchanged with every
     * createDoLoginCreditByLoginName request together with mLoginName.
     */
    private String mPassword;

    /** 真实姓名 */
    private String mName;

    /** UpdateUI */
    private UpdateUIHandler mUpdateUI;

    /**
     * "View schedule" button. It is disabled while a request it started is in flight. The handler
     * re-enables it on every message, and several failure branches re-enable it directly.
     */
    private Button mViewSchedule;

    /**
     * "Log out" button. When a custom color is configured, its text color is tinted with that
     * color.
     */
    private Button mLogout;

    /** 当前提示的类型 */
    private int mType;

    /**
     * Set to true by the handler just before it shows a hint dialog for codes 4 to 9. Together
     * with mType, it decides what the confirm listener from onConfirmCallback does.
     */
    private boolean isFinishPage = false;

    /**
     * Made visible together with disabling mViewSchedule, and hidden again by the handler at the
     * start of every message it accepts.
     */
    private ProgressBar mProgressBar;

    /**
     * Shared NetManager singleton. Every request built by RequestReportFactory is queued through
     * its request manager, and onDestroy calls stop() on it.
     */
    private NetManager mNetManager;

    /**
     * Custom header. Its right button opens help and its left button closes the credit report flow
     * through MainActivity.
     */
    private Header mHeader;

    /**
     * Value views for the name and the masked ID number. initValue fills them, or reuses the name
     * view for the login name.
     */
    private TextView mNameView, mIdNumberView;

    /**
     * Title labels beside the value views. initValue rewrites them only when neither a real name
     * nor an ID number is stored.
     */
    private TextView mNameTitleView, mIdNumberTitleView;

    /**
     * Requester singleton. Its two applyForCreditInfo calls carry the ARG_KEY_* tags so that
     * onDestroy can cancel them by tag.
     */
    private PersonalCreditReportRequester instance;

    /**
     * Read once, when the fragment object is created. If it is non-empty, onCreateView passes it
     * to Color.parseColor, so it must be a color string that parseColor accepts.
     */
    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    /**
     * Android recreates fragments through this no-argument constructor, so all state is loaded in
     * onCreate rather than passed in here.
     */
    public LoggedStatusReportCreatingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment LoggedStatusReportCreatingFragment.
     */
    public static LoggedStatusReportCreatingFragment newInstance() {
        // Use this instead of the constructor. The empty Bundle makes getArguments() non-null, but
        // onCreate reads nothing from it.
        LoggedStatusReportCreatingFragment fragment = new LoggedStatusReportCreatingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads every request parameter up front. The callbacks below read these fields instead of
        // querying storage again.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
        mName = AccessLoginInfo.readRealName(getActivity());
        mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        // The stored ID number is replaced here by its Tools.hideText form for display. The type
        // 26 branch in login reads the unmasked number from AccessLoginInfo again.
        mIdNumber = Tools.hideText(mIdNumber, 4);
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        // Fixed parameter that updateApplyForTime sends with the apply-for-time update request.
        mParamNum = "0";
        mPassword = AccessLoginInfo.readPassword(getActivity());
        // Validity period in days from the engine configuration. It is sent with every credit
        // login request.
        mEffectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        mTimeStamp = AccessData.readTimeStamp(getActivity());
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread the
        // request callbacks post from.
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

    /**
     * Inflates the layout and binds every view field. onViewCreated and the handler depend on
     * these fields being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_logged_status_report_creating, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mNameView = (TextView) rootView.findViewById(R.id.kc_pcr_name);
        mIdNumberView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number);
        mNameTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_name_title);
        mIdNumberTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number_title);
        mViewSchedule = (Button) rootView.findViewById(R.id.kc_pcr_view_schedule);
        mLogout = (Button) rootView.findViewById(R.id.kc_pcr_logout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);

        // Optional theme color. The schedule button gets it as background and the logout button as
        // text color. When it is empty, the layout defaults stay.
        if (!TextUtils.isEmpty(color)) {
            mViewSchedule.setBackgroundColor(Color.parseColor(color));
            mLogout.setTextColor(Color.parseColor(color));
        }
        return rootView;
    }

    /**
     * Wires the header and buttons and starts the first login check. The views were bound in
     * onCreateView, so initValue can fill them here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /**
         * 设置头部View
         */
        mHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).replaceHelp();
            }
        });

        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHeaderLeftOnClick();
            }
        });

        // Order matters. Personal info is shown first, MainActivity is told which back type
        // applies, and then the initial login request is queued, whose reply may arrive before any
        // button is pressed.
        initValue();
        setCallBack();
        loginTalkCredit();
        // Attaches the confirm handler that acts on the mType and isFinishPage values the
        // UpdateUIHandler sets later.
        onConfirmCallback();

        /** “查看进度” */
        mViewSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the verify dialog. A successful verify leads into nextCheck.
                login();
            }
        });

        /** “退出登录” */
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before clearing the stored login state.
                logout();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the two application requests by the tags given in nextCheck, so their listeners
        // do not run after the fragment is destroyed.
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_TWO);
        // Stops the shared NetManager. Callbacks from the createDoLoginCreditByLoginName requests
        // are also filtered in the handler, which ignores messages once the activity is gone or
        // finishing.
        mNetManager.stop();
        super.onDestroy();
    }

    /**
     * 设置Header左边点击事件
     */
    private void setHeaderLeftOnClick() {
        ((MainActivity) getActivity()).finishPersonalCreditReport();
    }

    /**
     * 初始化个人信息
     */
    private void initValue() {
        // Picks what to display from what is stored. With a real name, it shows the name and the
        // masked ID. With no name but an ID, it shows "***" and the masked ID. With neither, the
        // name row is relabelled to the login name title, the ID title is cleared, and the login
        // name is shown.
        if (!TextUtils.isEmpty(mName)) {
            mNameView.setText(mName);
            mIdNumberView.setText(mIdNumber);
        } else {
            if (!TextUtils.isEmpty(mIdNumber)) {
                mNameView.setText("***");
                mIdNumberView.setText(mIdNumber);
            } else {
                mNameTitleView.setText(getResources().getString(R.string.kc_pcr_login_fragment_login_name));
                mIdNumberTitleView.setText("");
                mNameView.setText(mLoginName);
            }
        }
    }

    /**
     * Tells MainActivity that a result callback is pending, that the report is not ready, and that
     * leaving now counts as KC_PCR_REPORT_CREATING.
     */
    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(false);
        ((MainActivity) getActivity()).setBackType(PersonalCreditReportListener.BackType.KC_PCR_REPORT_CREATING);
    }

    /** 退出登录 */
    private void logout() {
        // Shows the logout confirmation. Only onConfirm changes state: it clears the back stack,
        // stores LOGOUT, shows the main fragment and resets the stored time stamp to "0".
        DialogLogoutFragment logoutDialog = DialogLogoutFragment.newInstance();
        logoutDialog.show(getFragmentManager(), null);
        logoutDialog
                .setOnConfirmListener(new DialogLogoutFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((MainActivity) getActivity()).popAllStackFragment();
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                        ((MainActivity) getActivity()).replaceMainFragment();
                        // Writing "0" matches REMOVE_APPLY_FOR_TIME, the same value the callbacks
                        // treat as "no apply-for time".
                        AccessData.writeTimeStamp(getActivity(), REMOVE_APPLY_FOR_TIME);
                    }
                });
    }

    /** 验证登录 */
    private void login() {
        // Shows the verify dialog. Its listener reports whether login succeeded, an error text,
        // and an integer type that chooses the follow-up after the error hint is confirmed.
        DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(), null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {
            @Override
            public void onLoging(boolean logged, String errorType, final int type) {
                // When login succeeds, the button is locked and the progress bar shown until
                // nextCheck or a handler message restores them.
                if (logged) {
                    mViewSchedule.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // 判断当前申请状态
                    nextCheck();
                } else {
                    // When login fails, the error text is shown in a hint dialog. Its confirm
                    // action depends on the type the verify dialog passed back.
                    DialogHintFragment.newInstance(
                            getString(R.string.kc_pcr_title),
                            errorType).setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // For type 26, a createUpdatelogaff request is queued with the
                            // unmasked ID number read again from storage, an empty string and "1".
                            // Its reply is parsed, but no state here changes.
                            if (type == 26) {
                                Request request = RequestReportFactory.createUpdatelogaff(new RequestCallback() {

                                    @Override
                                    public void onRequestCallback(Request req, byte[] buf) {
                                        ResponseCreateReportData mResponse = new ResponseCreateReportData();
                                        mResponse.parseResponse(buf);
                                        if (mResponse.isSuccess()) {
                                            mResponse.getData().optInt("success");
                                        }
                                    }
                                }, mAppKey, mAuthId, mDeviceId, AccessLoginInfo.readIdNumber(getActivity()), "", "1");
                                NetManager.getInstance().getReqMgr().addRequest(request);
                            }
                            // Type 1 repeats the logout sequence from logout(): clear the stack,
                            // store LOGOUT, show the main fragment and reset the time stamp to
                            // "0".
                            if (type == 1) {
                                ((MainActivity) getActivity()).popAllStackFragment();
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                ((MainActivity) getActivity()).replaceMainFragment();
                                AccessData.writeTimeStamp(getActivity(), REMOVE_APPLY_FOR_TIME);
                            }
                        }
                    }).show(getFragmentManager(), null);
                }
            }
        });
    }

    /**
     * 判断当前申请状态
     */
    private void nextCheck() {
        // Runs the two-step application check. The first call's token, method and option are
        // passed straight into the second call, and each call is tagged so onDestroy can cancel
        // it.
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String token, String method, String[] applicationOption, String[] question,
                                                    String[] option, String[] derivativeCode, String[] businessType,
                                                    String[] questionno, String[] kbanum) {
                        // The second step succeeded with no existing credit info. The progress bar
                        // stays visible until the re-login reply reaches the handler.
                        noneReportTologinTalkCredit();
                    }

                    @Override
                    public void onRequestingFail(int type) {
                        // Either step failing restores the button and progress bar here and shows
                        // the generic request error.
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mViewSchedule.setEnabled(true);
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error))
                                .show(getFragmentManager(), null);
                    }

                    @Override
                    public void onExisteCreditInfo(String token, String applicationOption, String authType) {
                        // Credit info already exists, so the re-login that can lead to the
                        // authentication code screen runs instead.
                        ReportCreatedTologinTalkCredit();
                    }
                }, token, method, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_TWO);
            }

            @Override
            public void onRequestingFail(int type) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mViewSchedule.setEnabled(true);
                // A first-step failure of type 5 goes to the application result fragment instead
                // of showing an error dialog.
                if (type == 5) {
                    ((MainActivity) getActivity()).replaceApplyForCreditInfoResultFragment(true);
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error))
                            .show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

    /** （不存在征信信息）再次登录 */
    private void noneReportTologinTalkCredit() {
        // Re-login after verification when no credit info exists. The reply is mapped to codes 4
        // to 7, which the handler turns into hint dialogs. A timeout posts KEY_HAS_TAG, which only
        // restores the button and progress bar.
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {

            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_HAS_TAG;
                    mUpdateUI.sendMessage(message);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        // Both reads share one try. If "applyForTime" is missing, "report" is
                        // never read, so applyForTime stays "0" and report stays null. If only
                        // "report" is missing, report stays null.
                        try {
                            applyForTime = mData.getString("applyForTime");
                            report = mData.getJSONObject("report");
                        } catch (JSONException e) {
                        }

                        // For example, {"applyForTime":"0"} with no report posts 4, while
                        // {"applyForTime":"5","report":{...}} stores the report and posts 7.
                        if (applyForTime.equals(REMOVE_APPLY_FOR_TIME)) {
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_NONE_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            } else {
                                // The report JSON is stored before the message is posted, so the
                                // old-report screen reached later through code 5 can read it.
                                AccessData.writeReport(getActivity(), report.toString());
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        } else {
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
                        // A reply that is not a success posts no message. The controls are
                        // restored directly so the user can retry.
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mViewSchedule.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /** （已存在征信信息）再次登录 */
    private void ReportCreatedTologinTalkCredit() {
        // Re-login used when credit info already exists. A timeout posts 3, which shows the
        // verify-timeout hint. Otherwise applyForTime "0" posts 8 or 9 depending on the report,
        // and any other value posts 10.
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
                                // The report is stored before code 9 is posted, because the
                                // old-report screen reached after confirming depends on it.
                                AccessData.writeReport(getActivity(), report.toString());
                                Message message = new Message();
                                message.what = KEY_HAS_STATUS_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        } else {
                            // Any applyForTime other than "0" posts 10 whether or not a report
                            // came back. The handler then records LOGGED_REPORT_CREATED and opens
                            // the authentication code screen.
                            Message message = new Message();
                            message.what = KEY_HAS_STATUS_HAS_TAG;
                            mUpdateUI.sendMessage(message);
                        }
                    } else {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mViewSchedule.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /** 初始登录 */
    private void loginTalkCredit() {
        // Initial check when the view appears. Only applyForTime "0" with a report navigates away,
        // after storing the report and posting 13. Every other reply, including a timeout (11),
        // only resets the controls and leaves this screen showing.
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {

            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_INIT_LOGIN_TALK_CREDIT_TIME_OUT;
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

                        // For example, {"applyForTime":"0","report":{...}} posts 13, while
                        // {"applyForTime":"0"} with no report posts 12 and nothing changes on
                        // screen.
                        if (applyForTime.equals(REMOVE_APPLY_FOR_TIME)) {
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_HAS_TAG;
                                mUpdateUI.sendMessage(message);
                            } else {
                                AccessData.writeReport(getActivity(), report.toString());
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
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mViewSchedule.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * Registers the confirm action for the hint dialogs of codes 4 to 9. It acts only after the
     * handler has set isFinishPage, and it chooses by the mType stored alongside it.
     */
    private void onConfirmCallback() {
        DialogHintFragment.newInstance("", "")
                .setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (isFinishPage) {
                            switch (mType) {
                                // Codes 4 and 8, with no report, both store LOGGED_NONE_REPORT and
                                // switch to the no-report screen.
                                case KEY_NONE_STATUS_NONE_TAG_NONE_REPORT:
                                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                                    ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                                    break;

                                // Codes 5 and 9 had their report stored by the callback. They
                                // store LOGGED_REPORT_OLD and switch to the old-report screen.
                                case KEY_NONE_STATUS_NONE_TAG_HAS_REPORT:
                                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                                    ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                                    break;

                                case KEY_NONE_STATUS_HAS_TAG_NONE_REPORT:
                                    // Codes 6 and 7 first update the apply-for time. Navigation
                                    // waits for KEY_UPDATE_APPLY_FOR_TIME_SUCCESS in the handler,
                                    // which checks mType again.
                                    updateApplyForTime();
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mViewSchedule.setEnabled(false);
                                    break;

                                case KEY_NONE_STATUS_HAS_TAG_HAS_REPORT:
                                    updateApplyForTime();
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mViewSchedule.setEnabled(false);
                                    break;

                                case KEY_HAS_STATUS_NONE_TAG_NONE_REPORT:
                                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                                    ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                                    break;

                                case KEY_HAS_STATUS_NONE_TAG_HAS_REPORT:
                                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                                    ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Queues the apply-for-time update with mParamNum and posts 0 on timeout, 1 on a successful
     * reply, or 2 on any other reply.
     */
    private void updateApplyForTime() {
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
     * Runs on the main looper and is the single place where the message codes posted by the
     * request callbacks become UI changes and stored report statuses.
     */
    private final class UpdateUIHandler extends Handler {
        public UpdateUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage (Message msg) {
            // Messages that arrive after the activity is gone or finishing are dropped, so no
            // fragment transaction or getString call runs against a missing activity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Every accepted message ends the in-flight state, including the ones that only
                // show a dialog.
                mProgressBar.setVisibility(View.INVISIBLE);
                mViewSchedule.setEnabled(true);
                switch (msg.what) {
                    case KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT:
                        /** 更新申请时间超时 */
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_update_apply_for_time_out))
                                .show(getFragmentManager(), null);
                        break;

                    // Navigation depends on the mType left by the earlier 6 or 7 message. With
                    // mType 6, it stores LOGGED_NONE_REPORT. With mType 7, it stores
                    // LOGGED_REPORT_OLD. With any other mType, nothing changes.
                    case KEY_UPDATE_APPLY_FOR_TIME_SUCCESS:
                        if (mType == KEY_NONE_STATUS_HAS_TAG_NONE_REPORT) {
                            /** 当前申请失败 */
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                            ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                        }

                        if (mType == KEY_NONE_STATUS_HAS_TAG_HAS_REPORT) {
                            /** 当前申请失败（存在征信报告） */
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                            ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                        }
                        break;

                    case KEY_UPDATE_APPLY_FOR_TIME_FAIL:
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_update_apply_for_time_fail))
                                .show(getFragmentManager(), null);
                        break;

                    // Timeout of the re-login after verification when credit info exists. The user
                    // sees a hint and can press "view schedule" again.
                    case KEY_LOGIN_TALK_CREDIT_TIME_OUT:
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_verify_time_out))
                                .show(getFragmentManager(), null);
                        break;

                    // An initial-login timeout and KEY_HAS_TAG leave the screen as it is. Only the
                    // reset of the controls above applies.
                    case KEY_INIT_LOGIN_TALK_CREDIT_TIME_OUT:
                    case KEY_HAS_TAG:
                        break;

                    case KEY_NONE_TAG_NONE_REPORT:
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                        ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                        break;

                    case KEY_NONE_TAG_HAS_REPORT:
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                        ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                        break;

                    // Codes 4 to 9 do not navigate here. They store mType, set isFinishPage and
                    // show a hint, and the next step is left to the confirm action registered in
                    // onConfirmCallback.
                    case KEY_NONE_STATUS_NONE_TAG_NONE_REPORT:
                        mType = KEY_NONE_STATUS_NONE_TAG_NONE_REPORT;
                        isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_currently_apply_for_overdue)).show(getFragmentManager(), null);
                        break;

                    case KEY_NONE_STATUS_NONE_TAG_HAS_REPORT:
                        mType = KEY_NONE_STATUS_NONE_TAG_HAS_REPORT;
                        isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_currently_apply_for_overdue)).show(getFragmentManager(), null);
                        break;

                    case KEY_NONE_STATUS_HAS_TAG_NONE_REPORT:
                        mType = KEY_NONE_STATUS_HAS_TAG_NONE_REPORT;
                        isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_currently_apply_for_fail)).show(getFragmentManager(), null);
                        break;

                    case KEY_NONE_STATUS_HAS_TAG_HAS_REPORT:
                        mType = KEY_NONE_STATUS_HAS_TAG_HAS_REPORT;
                        isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_currently_apply_for_fail)).show(getFragmentManager(), null);
                        break;

                    case KEY_HAS_STATUS_NONE_TAG_NONE_REPORT:
                        mType = KEY_HAS_STATUS_NONE_TAG_NONE_REPORT;
                        isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_status_change)).show(getFragmentManager(), null);
                        break;

                    case KEY_HAS_STATUS_NONE_TAG_HAS_REPORT:
                        mType = KEY_HAS_STATUS_NONE_TAG_HAS_REPORT;
                        isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_status_change)).show(getFragmentManager(), null);
                        break;

                    // The application finished, so the status becomes LOGGED_REPORT_CREATED and
                    // the authentication code screen opens at once, with no hint dialog.
                    case KEY_HAS_STATUS_HAS_TAG:
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATED);
                        ((MainActivity) getActivity()).replaceAuthenticationCode(true);
                        break;

                    // Any code not listed above falls back to the no-report state and screen.
                    default:
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                        ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                        break;
                }
            }
        }
    }
}
