/*
 * Runs the verification-code step of fetching a personal credit report. It checks the code and,
 * when none is stored, an ID number, then drives a chain of asynchronous requests and turns their
 * outcomes into dialogs, stored status and screen changes. A button click checks the input, shows
 * the progress bar and calls queryReport, whose two chained requester calls yield report content.
 * That content is uploaded, and a successful upload triggers updateApplyForTime, whose success
 * stores the report, opens ReportActivity and ends the flow. Request callbacks post Message codes
 * to a handler on the main looper, and the fields mType and isFinishPage, shared with the confirm
 * listener, decide where the page goes after a dialog is confirmed.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.QueryReportFirstListener;
import com.belvelor.personalcreditreport.listener.QueryReportSecondListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener.BackType;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessData.ReportStatus;
import info.ralrovan.personalcreditreportengine.data.AccessLoginInfo;
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogHintFragment.OnConfirmListener;
import info.ralrovan.personalcreditreportengine.utils.AlarmReceiver;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback that navigates or sets flags casts getActivity() to MainActivity, so this
 * fragment must be hosted by MainActivity or those casts throw ClassCastException.
 */
public class AuthenticationCodeFragment extends Fragment {

    /**
     * These are the what values posted to UpdateUIHandler; they must stay distinct because
     * handleMessage switches on them, and a code with no case falls to default and is dropped.
     */
    private static final int KEY_LOGIN_TALK_CREDIT_TIME_OUT                       = 0;
    private static final int KEY_OVERDUE_NONE_REPORT                              = 1;
    private static final int KEY_OVERDUE_HAS_REPORT                              = 2;
    private static final int KEY_TIMELY		                                      = 3;
    private static final int KEY_LOGON_FAILURE                                    = 4;
    private static final int KEY_UPTLOAD_REPORT_HTML_SUCCESS                      = 5;
    private static final int KEY_UPTLOAD_REPORT_HTML_FAIL                         = 6;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT                   = 7;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_SUCCESS                    = 8;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_FAIL                       = 9;

    /**
     * Bundle keys that carry the report JSON text, the uploaded HTML and an error message from
     * request callbacks to the handler.
     */
    private static final String SUCCESS_REPORT                                    = "report";
    private static final String SUCCESS_REPORT_HTML                               = "report_html";
    private static final String REQUEST_ERROR_KEY                                 = "request_error";
    /**
     * Sent as the last argument of the HTML upload and, through mParamNum, of the apply-for-time
     * update; it is also the fallback applyForTime when the login response lacks that field.
     */
    private static final String REMOVE_APPLY_FOR_TIME                             = "0";

    /**
     * Tags passed to the requester with each query step so that onDestroy can cancel exactly these
     * two calls by name.
     */
    private final static String ARG_KEY_QUERY_REPORT_FIRST                        = AuthenticationCodeFragment.class.getName() + ".QUERY_REPORT_FIRST";
    private final static String ARG_KEY_QUERY_REPORT_SECOND                       = AuthenticationCodeFragment.class.getName() + ".QUERY_REPORT_SECOND";

    /**
     * Requester singleton that runs both query steps; queryReport nests the second call inside the
     * first call's success callback.
     */
    private PersonalCreditReportRequester                                         instance;

    private Header                                                                mHeader;
    private RelativeLayout                                                        mBlock;
    private EditText                                                              mEditAuthenticationCode;
    private EditText                                                              mEditIdNumber;
    /**
     * Read once when the fragment object is constructed; an empty value keeps the button's layout
     * background, and a non-empty one must be in a form Color.parseColor accepts or onCreateView
     * throws.
     */
    private String                                                                color                    = PersonalCreditReportEngine.getInstance()
                                                                                                                                            .getCustomColor();
    private Button                                                                mQueryButton;
    private ProgressBar                                                           mProgressBarQuery;

    /**
     * Destination chosen by the confirm listener: 1 leads to the no-report screen, 2 to the
     * old-report screen, 4 to logout and back; any other value does nothing.
     */
    private int                                                                   mType;
    /**
     * Set together with mType whenever an outcome should leave this page on confirm; nothing here
     * sets it back to false, so once set, each later confirm acts on the current mType.
     */
    private boolean                                                               isFinishPage             = false;

    private String                                                                mLoginName;
    private String                                                                mPassword;
    private String                                                                mIdNumber;
    /**
     * Filled by canGetInputValue and sent by the second query step, so it must be read before
     * queryReport runs.
     */
    private String                                                                mAuthenticationCode;
    private String                                                                mAppKey;
    private String                                                                mAuthId;
    private String                                                                mDeviceId;
    private String                                                                mRealName;
    /**
     * Set to "0" in onCreate and sent only by updateApplyForTime.
     */
    private String                                                                mParamNum;
    private int                                                                   mEffectDay;

    private NetManager                                                            mNetManager;
    /**
     * Bound to the main looper in onCreate; request callbacks post codes here so dialogs and
     * navigation happen on the UI thread.
     */
    private UpdateUIHandler                                                       mUpdateUI;

    /**
     * Loads credentials and stored user data once per fragment creation; mIdNumber starts from the
     * stored value and is replaced from the input field only when nothing is stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        mPassword = AccessLoginInfo.readPassword(getActivity());
        mEffectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        mParamNum = REMOVE_APPLY_FOR_TIME;
        mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        mRealName = AccessLoginInfo.readRealName(getActivity());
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
     * Inflates the layout and keeps references to its views; the query button gets the custom
     * color only when one is configured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_authentication_code, container, false);

        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mEditAuthenticationCode = (EditText) rootView.findViewById(R.id.kc_pcr_authentication_code);
        mEditIdNumber = (EditText) rootView.findViewById(R.id.kc_pcr_id_number);
        mBlock = (RelativeLayout) rootView.findViewById(R.id.kc_pcr_block);
        mQueryButton = (Button) rootView.findViewById(R.id.kc_pcr_right_now_query);
        mProgressBarQuery = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar_query);

        if (!TextUtils.isEmpty(color)) {
            mQueryButton.setBackgroundColor(Color.parseColor(color));
        }

        return rootView;
    }

    /**
     * Wires the header and the query button once the views exist; setCallBack runs here, so
     * MainActivity's flags are already set before any click can start a request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeaderLeftOnClick();
            }
        });

        setCallBack();

        initValue();

        mQueryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible progress bar and disabled button mark a query in flight; the failure
                // branches below restore them, and the final success case leaves the page.
                if (canGetInputValue()) {
                    mProgressBarQuery.setVisibility(View.VISIBLE);
                    mQueryButton.setEnabled(false);
                    queryReport();
                }
            }
        });

        // Registers the confirm listener; it acts only after a handler case or a query failure has
        // set isFinishPage.
        onConfirmCallback();
    }

    /**
     * Cancels both query steps by the tags they were started with and stops the NetManager
     * singleton before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        instance.cancel(ARG_KEY_QUERY_REPORT_FIRST);
        instance.cancel(ARG_KEY_QUERY_REPORT_SECOND);
        mNetManager.stop();
        super.onDestroy();
    }

    /**
     * Turns each posted code into view changes, dialogs or navigation; because it runs on the main
     * looper, the callbacks that post to it can run elsewhere.
     */
    private final class UpdateUIHandler extends Handler {
        public UpdateUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The login-by-name request timed out: restore the button and show a timeout dialog,
            // leaving mType and isFinishPage as they are.
            case KEY_LOGIN_TALK_CREDIT_TIME_OUT:
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                        getString(R.string.kc_pcr_connection_timeout)).show(getFragmentManager(), null);
                break;
            // Overdue and the login response carried no report object: mType 1 with isFinishPage
            // makes the confirm listener store LOGGED_NONE_REPORT and open the no-report screen.
            case KEY_OVERDUE_NONE_REPORT:
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                mType = 1;
                isFinishPage = true;
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                        getString(R.string.kc_pcr_authentication_code_overdue)).show(getFragmentManager(), null);
                break;
            // Overdue but a report object came back: mType 2 makes the confirm listener store
            // LOGGED_REPORT_OLD and open the old-report screen.
            case KEY_OVERDUE_HAS_REPORT:
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                mType = 2;
                isFinishPage = true;
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                        getString(R.string.kc_pcr_authentication_code_overdue)).show(getFragmentManager(), null);
                break;
            // applyForTime is within the seven-day window, so the entered code is reported as
            // wrong and the user stays here to type it again.
            case KEY_TIMELY:
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                        getString(R.string.kc_pcr_authentication_code_error)).show(getFragmentManager(), null);
                break;
            // Upload accepted: the chain continues with updateApplyForTime, and the progress bar
            // stays visible until that request answers.
            case KEY_UPTLOAD_REPORT_HTML_SUCCESS:
                Bundle bundleOne = msg.getData();
                String report = bundleOne.getString(SUCCESS_REPORT);
                String reportHtml = bundleOne.getString(SUCCESS_REPORT_HTML);
                updateApplyForTime(report, reportHtml);
                break;
            // The error text was chosen by uploadReportHtml; the isShown check skips the reset
            // when the progress bar is not on screen.
            case KEY_UPTLOAD_REPORT_HTML_FAIL:
                String mError = msg.getData().getString(REQUEST_ERROR_KEY);
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), mError).show(getFragmentManager(), null);
                if (mProgressBarQuery.isShown()) {
                    mProgressBarQuery.setVisibility(View.INVISIBLE);
                    mQueryButton.setEnabled(true);
                }
                break;
            case KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT:
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                        getString(R.string.kc_pcr_connection_timeout)).show(getFragmentManager(), null);
                break;
            // Final success: the report JSON text is stored and passed to ReportActivity as
            // "display_report", then the status is set to LOGGED_REPORT_OLD and the callback flag
            // cleared before MainActivity finishes the flow.
            case KEY_UPDATE_APPLY_FOR_TIME_SUCCESS:
                if (mProgressBarQuery.isShown()) {
                    mProgressBarQuery.setVisibility(View.INVISIBLE);
                    mQueryButton.setEnabled(true);
                }

                String report1 = msg.getData().getString(SUCCESS_REPORT);
                AccessData.writeReport(getActivity(), report1);

                Intent mIntent = new Intent(getActivity(), ReportActivity.class);
                mIntent.putExtra("display_report", report1);
                startActivity(mIntent);

                AccessData.writeReportStatus(getActivity(), ReportStatus.LOGGED_REPORT_OLD);
                ((MainActivity) getActivity()).setIsCallBack(false);
                ((MainActivity) getActivity()).finishPersonalCreditReport();
                break;
            // The server rejected the update: reset the button and show the query error; the
            // uploaded report is not stored in this case.
            case KEY_UPDATE_APPLY_FOR_TIME_FAIL:
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                        getString(R.string.kc_pcr_query_error)).show(getFragmentManager(), null);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Sets MainActivity's callback flag, clears its report-ok flag and sets the back type to
     * KC_PCR_CANCEL; only the handler's final success case turns the callback flag off again.
     */
    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(false);
        ((MainActivity) getActivity()).setBackType(BackType.KC_PCR_CANCEL);
    }

    /**
     * The header's left button goes back when MainActivity reports an empty ID number, and
     * otherwise ends the whole report flow.
     */
    private void setHeaderLeftOnClick() {
        if (((MainActivity) getActivity()).idNumberIsEmpty()) {
            ((MainActivity) getActivity()).back();
        } else {
            ((MainActivity) getActivity()).finishPersonalCreditReport();
        }
    }

    /**
     * Hides mBlock once an ID number is stored, matching canGetInputValue, which then never reads
     * the ID field.
     */
    private void initValue() {
        if (!TextUtils.isEmpty(mIdNumber)) {
            mBlock.setVisibility(View.GONE);
        }
    }

    /**
     * The listener reads mType and isFinishPage when a confirm happens, not when it is registered,
     * so the handler cases and query failures only need to set those two fields before showing
     * their dialog.
     */
    private void onConfirmCallback() {
        DialogHintFragment.newInstance("", "").setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // While isFinishPage is false, as after a timeout or a wrong code, confirming
                // changes nothing here.
                if (isFinishPage) {
                    switch (mType) {
                    case 1:
                        AccessData.writeReportStatus(getActivity(), ReportStatus.LOGGED_NONE_REPORT);
                        ((MainActivity) getActivity()).replaceNoneReportStatusFragment();
                        break;
                    case 2:
                        AccessData.writeReportStatus(getActivity(), ReportStatus.LOGGED_REPORT_OLD);
                        ((MainActivity) getActivity()).replaceReportOldStatusFragment();
                        break;
                    // Set by a query failure of type 15: the status is written as LOGOUT and
                    // MainActivity goes back.
                    case 4:
                        AccessData.writeReportStatus(getActivity(), ReportStatus.LOGOUT);
                        ((MainActivity) getActivity()).back();
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the trimmed code has 1 to 6 characters and an ID number is either
     * stored or typed in a form the pattern accepts; each failure shows a dialog and clears the
     * field at fault. As side effects it sets mAuthenticationCode for queryReport and may replace
     * mIdNumber from the input.
     */
    private boolean canGetInputValue() {
        boolean result = false;
        mAuthenticationCode = mEditAuthenticationCode.getText().toString().trim();
        if (mAuthenticationCode.length() >= 1 && mAuthenticationCode.length() <= 6) {
            // A stored ID number takes priority, so the ID field is neither read nor checked in
            // that case.
            if (!TextUtils.isEmpty(AccessLoginInfo.readIdNumber(getActivity()))) {
                result = true;
            } else {
                mIdNumber = mEditIdNumber.getText().toString().trim();
                // For example 12345678901234X passes with 15 characters, while 1234567890123X
                // fails with only 13 digits; matches() needs the whole string to fit, so any extra
                // character also fails.
                String regex = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";// 15或者18位身份证号码，14或17位数字+末位数字或字母
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(mIdNumber);
                boolean matcherResult = matcher.matches();
                if (matcherResult) {
                    result = true;
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                            getString(R.string.kc_pcr_id_number_error_message)).show(getFragmentManager(), null);
                    mEditIdNumber.getText().clear();
                }
            }
        } else {
            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                    getString(R.string.kc_pcr_authentication_code_error_message)).show(getFragmentManager(), null);
            mEditAuthenticationCode.getText().clear();
        }
        return result;
    }

    /**
     * Cancels the alarm whose broadcast Intent targets AlarmReceiver with the stored login name as
     * action and request code 0; AlarmManager only cancels an alarm whose PendingIntent matches
     * these values.
     */
    private void deleteProcessingReport() {
        String mLoginName = AccessLoginInfo.readLoginName(getActivity());

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(getActivity(), AlarmReceiver.class);
        // Reads the login name from storage again; this local shadows the field of the same name.
        mIntent.setAction(mLoginName);
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, mIntent, 0);
        am.cancel(pi);
    }

    /**
     * Runs the two requester steps in order: the second step, which sends mAuthenticationCode,
     * starts only from the first step's success callback.
     */
    private void queryReport() {
        instance.queryReportFirst(new QueryReportFirstListener() {
            @Override
            public void onRequestingSucceed(boolean available) {
                instance.queryReportSecond(new QueryReportSecondListener() {
                    @Override
                    public void onRequestingSucceed(String content) {
                        // Three follow-ups start without waiting for one another: the report
                        // upload, the user-info upload when no ID number is stored, and the alarm
                        // cancel.
                        uploadReportHtml(content);

                        // Checks storage rather than mIdNumber, so an ID number typed on this page
                        // is sent with the user info.
                        if (TextUtils.isEmpty(AccessLoginInfo.readIdNumber(getActivity()))) {
                            uploadUserInfo();
                        }

                        deleteProcessingReport();
                    }

                    @Override
                    public void onRequestingFail(int type) {
                        // Types 102, -1 and 15 end the attempt with a dialog; type 13 clears the
                        // code and lets loginTalkCredit decide between an overdue code and a wrong
                        // one.
                        if (type == 102) {
                            mProgressBarQuery.setVisibility(View.INVISIBLE);
                            mQueryButton.setEnabled(true);
                            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                                    getString(R.string.kc_pcr_obtain_credit_information_error)).show(getFragmentManager(), null);
                        } else if (type == 13) {
                            mEditAuthenticationCode.getText().clear();
                            loginTalkCredit();
                        } else if (type == -1) {
                            mProgressBarQuery.setVisibility(View.INVISIBLE);
                            mQueryButton.setEnabled(true);
                            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                                    getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                        } else if (type == 15) {
                            mProgressBarQuery.setVisibility(View.INVISIBLE);
                            mQueryButton.setEnabled(true);
                            mType = 4;
                            isFinishPage = true;
                            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                                    getString(R.string.kc_pcr_logon_failure_error)).show(getFragmentManager(), null);
                        }
                    }
                }, mAuthenticationCode, ARG_KEY_QUERY_REPORT_SECOND);
            }

            @Override
            public void onRequestingFail(int type) {
                // Any failure of the first step restores the button before a dialog is chosen;
                // type 11 shows no dialog at all.
                mProgressBarQuery.setVisibility(View.INVISIBLE);
                mQueryButton.setEnabled(true);
                if (type == 102) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                            getString(R.string.kc_pcr_obtain_credit_information_error)).show(getFragmentManager(), null);
                } else if (type == 12) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                            getString(R.string.kc_pcr_no_message)).show(getFragmentManager(), null);
                } else if (type == 11) {

                } else if (type == -1) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                            getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                } else if (type == 15) {
                    mType = 4;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),
                            getString(R.string.kc_pcr_logon_failure_error)).show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_QUERY_REPORT_FIRST);
    }

    /**
     * Uploads the report content as bytes in the platform default charset, together with the
     * stored credentials, mIdNumber and "0", and posts the success or fail code to the handler.
     */
    private void uploadReportHtml(String content) {
        Request mRequest = RequestReportFactory.createUploadReportHtml(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                // A timeout is reported through the same fail code as a server rejection, with the
                // connection-error text.
                if (req.isTimeout()) {
                    Message message = new Message();
                    message.what = KEY_UPTLOAD_REPORT_HTML_FAIL;
                    Bundle bundle = new Bundle();
                    bundle.putString(REQUEST_ERROR_KEY, getString(R.string.kc_pcr_connection_error));
                    message.setData(bundle);
                    mUpdateUI.sendMessage(message);
                } else {
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if (mResponse.isSuccess()) {
                        JSONObject mData = mResponse.getData();
                        Message message = new Message();
                        message.what = KEY_UPTLOAD_REPORT_HTML_SUCCESS;
                        Bundle bundle = new Bundle();
                        // The server's data object is forwarded as JSON text; that text, not the
                        // uploaded HTML, is what the final success case stores and displays.
                        bundle.putString(SUCCESS_REPORT, mData.toString());
                        bundle.putString(SUCCESS_REPORT_HTML, content);
                        message.setData(bundle);
                        mUpdateUI.sendMessage(message);

                        // loginTalkCredit later reads and sends this timestamp, so each successful
                        // upload refreshes it.
                        AccessData.writeTimeStamp(getActivity(), mResponse.getTimeStamp());
                    } else {
                        Message message = new Message();
                        message.what = KEY_UPTLOAD_REPORT_HTML_FAIL;
                        Bundle bundle = new Bundle();
                        // Error code 2 is shown as a bad ID number and clears the ID field so it
                        // must be typed again; any other code reads as a connection error.
                        if (mResponse.getErrorCode() == 2) {
                            bundle.putString(REQUEST_ERROR_KEY, getString(R.string.kc_pcr_id_number_error_message));
                            mEditIdNumber.getText().clear();
                        } else {
                            bundle.putString(REQUEST_ERROR_KEY, getString(R.string.kc_pcr_connection_error));
                        }
                        message.setData(bundle);
                        mUpdateUI.sendMessage(message);
                    }
                }
            }
        }, content.getBytes(), mAppKey, mAuthId, mDeviceId, mLoginName, mIdNumber, REMOVE_APPLY_FOR_TIME);// 上传报告
        mNetManager.getReqMgr().addRequest(mRequest);
    }

    /**
     * Sends login name, password, ID number and real name, with two empty strings between them;
     * nothing on this page waits for the answer.
     */
    private void uploadUserInfo() {
        Request mRequest = RequestReportFactory.createUploadUserInfo(new RequestCallback() {// 上传用户报告登录所需信息
                @Override
                public void onRequestCallback(Request req, byte[] buf) {
                    if (!req.isTimeout()) {
                        ResponseCreateReportData mResponse = new ResponseCreateReportData();
                        mResponse.parseResponse(buf);
                        if (mResponse.isSuccess()) {

                        }
                    }
                }
            }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, "", "", mIdNumber, mRealName);
        mNetManager.getReqMgr().addRequest(mRequest);
    }

    /**
     * Called after the second query step fails with type 13: logs in by name with the stored
     * timestamp and effect days, then sorts the result by the age of applyForTime and by whether a
     * report object came back.
     */
    private void loginTalkCredit() {
        String timestamp = AccessData.readTimeStamp(getActivity());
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
                        // Defaults cover missing keys: if applyForTime is absent, getString throws
                        // before report is read, so report stays null and applyForTime stays "0".
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        try {
                            applyForTime = mData.getString("applyForTime");
                            report = mData.getJSONObject("report");
                        } catch (JSONException e) {

                        }

                        // Overdue without a report posts the code that leads to mType 1, overdue
                        // with a report leads to mType 2, and a date inside the window posts
                        // KEY_TIMELY.
                        if (isOverdue(applyForTime)) {
                            if (report == null) {
                                Message message = new Message();
                                message.what = KEY_OVERDUE_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = KEY_OVERDUE_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = KEY_TIMELY;
                            mUpdateUI.sendMessage(message);
                        }
                    } else {
                        // A rejected login restores the button without showing a dialog.
                        mProgressBarQuery.setVisibility(View.INVISIBLE);
                        mQueryButton.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, timestamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    // true 过期，false在有效期内
    private boolean isOverdue(String date) {
		// Parses the text with the Date(String) constructor and returns true only when it lies
		// more than 1000*60*60*24*7 = 604,800,000 ms, seven days, in the past; that product fits
		// in an int. A date eight days back gives 691,200,000 and true, a future date gives a
		// negative difference and false, and a parse exception also leaves false.
		boolean result = false;
        try {
            long tagTime = new Date(date).getTime();
            long currentTime = new Date().getTime();
			if ((currentTime - tagTime) > (1000*60*60*24*7)) {
				result = true;
			}
        } catch (Exception e) {

        }
		return result;
    }

    /**
     * Last request of the chain, sent with mParamNum; the callback captures report and reportHtml
     * and hands them back to the handler so the success case can store the report.
     */
    private void updateApplyForTime(String report, String reportHtml) {
        Request mRequest = RequestReportFactory.createUpdateApplyForTime(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                // Timeout and server rejection post different codes, and the handler shows a
                // timeout dialog or a query-error dialog for them.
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
                        Bundle bundle = new Bundle();
                        bundle.putString(SUCCESS_REPORT, report);
                        bundle.putString(SUCCESS_REPORT_HTML, reportHtml);
                        message.setData(bundle);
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
}
