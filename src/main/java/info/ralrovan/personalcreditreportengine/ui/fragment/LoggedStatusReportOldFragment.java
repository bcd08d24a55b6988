/*
 * Shows a logged-in user's stored credit report summary and lets them view the report, request an
 * update, or log out. onCreate caches stored keys, login credentials, a timestamp and the report
 * JSON. Once the view exists, the fragment fills the summary from that JSON, tells the host
 * activity a report is available, and sends a login request whose outcome is posted to a
 * main-looper handler. The update button runs a verify dialog and then a two-step application
 * chain through the requester singleton. Each step is tagged so onDestroy can cancel it by the
 * same key.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoFirstListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoSecondListener;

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
import info.ralrovan.personalcreditreportengine.special.AccessSpecialData;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.ui.ReportActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggedStatusReportOldFragment extends Fragment {

    /**
     * Message codes that the login callback posts to UpdateUIHandler; of these, only KEY_HAS_TAG
     * leads to a fragment switch.
     */
    private static final int KEY_LOGIN_TALK_CREDIT_TIME_OUT = 0;
    private static final int KEY_HAS_TAG = 1;
    private static final int KEY_NONE_TAG = 2;
    /**
     * Tags passed with the two application steps in nextCheck and reused by onDestroy to cancel
     * them; prefixing the class name ties each tag to this fragment.
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = LoggedStatusReportOldFragment.class.getName()
            + ".APPLY_FOR_CREDIT_FIRST";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_TWO = LoggedStatusReportOldFragment.class.getName()
            + ".APPLY_FOR_CREDIT_TWO";
    private PersonalCreditReportRequester instance;
    private Header mHeader;
    private TextView mCreditStatusView;
    private TextView mReportDateView;
    private TextView mNameView;
    private TextView mIdNumberView;
    private Button mUpdateReport;
    private Button mViewReport;
    private Button mLogout;
    private ProgressBar mProgressBar;

    private String mAppKey;
    private String mAuthId;
    private String mDeviceId;
    private String mLoginName;
    private String mPassword;
    private String mTimeStamp;
    private String mReportData;
    private NetManager mNetManager;
    private UpdateUIHandler mUpdateUI;
    private int mEffectDay;

    /**
     * Read once at construction. When it is non-empty it must be a string Color.parseColor
     * accepts, or onCreateView throws IllegalArgumentException.
     */
    private String color_2 = PersonalCreditReportEngine.getInstance().getCustomColor();

    /**
     * The arguments bundle stays empty; every value the fragment needs is read from storage or
     * singletons in onCreate.
     */
    public static LoggedStatusReportOldFragment newInstance() {
        LoggedStatusReportOldFragment frag = new LoggedStatusReportOldFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below is cached once per fragment instance, so stored values that change
        // later are not seen until the fragment is created again.
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        mPassword = AccessLoginInfo.readPassword(getActivity());
        mEffectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        mTimeStamp = AccessData.readTimeStamp(getActivity());
        mReportData = AccessData.readReport(getActivity());
        // Bound to the main looper so that messages posted from the network callback run their
        // view updates on the UI thread.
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
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_logged_status_report_old, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mCreditStatusView = (TextView) rootView.findViewById(R.id.kc_pcr_credit_status);
        mReportDateView = (TextView) rootView.findViewById(R.id.kc_pcr_report_date);
        mNameView = (TextView) rootView.findViewById(R.id.kc_pcr_name);
        mIdNumberView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number);
        mUpdateReport = (Button) rootView.findViewById(R.id.kc_pcr_update_report);
        mViewReport = (Button) rootView.findViewById(R.id.kc_pcr_view_report);
        mLogout = (Button) rootView.findViewById(R.id.kc_pcr_logout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);

        // Buttons are recolored only when a custom color is configured; otherwise the layout's own
        // colors remain.
        if (!TextUtils.isEmpty(color_2)) {
            mUpdateReport.setTextColor(Color.parseColor(color_2));
            mViewReport.setBackgroundColor(Color.parseColor(color_2));
            mLogout.setTextColor(Color.parseColor(color_2));
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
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
        // initValue needs the views bound in onCreateView, and setCallBack hands mReportData to
        // the activity before the asynchronous login result can replace this fragment.
        initValue();
        setCallBack();
        // Runs on every view creation, so each return to this screen sends a fresh request.
        loginTalkCredit();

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

    @Override
    public void onDestroy() {
        // Cancels with the same two tags that nextCheck passes, then stops the shared net manager.
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_TWO);
        mNetManager.stop();
        super.onDestroy();
    }

    private void setHeaderLeftOnClick() {
        ((MainActivity)getActivity()).finishPersonalCreditReport();
    }
    /**
     * Fills the summary views from the stored report JSON. Any missing key or unparseable string
     * jumps to the catch, and every view not yet set keeps its layout default.
     */
    private void initValue() {
        try {
            JSONObject jsonObject = new JSONObject(mReportData);
            // The overdue hint shows only when either count is positive, and it shows their sum.
            // For example, 2 card overdues and 1 loan overdue display 3 in red, while 0 and 0
            // leave the status view untouched.
            if ((jsonObject.getJSONObject("creditCardRecords").getInt("overdues")) > 0 || (jsonObject.getJSONObject("loanRecords").getInt("overdues")) > 0) {
                int count = (jsonObject.getJSONObject("creditCardRecords").getInt("overdues")) + (jsonObject.getJSONObject("loanRecords").getInt("overdues"));
                mCreditStatusView.setText(String.format(getString(R.string.kc_pcr_credit_card_overdue_and_loan_overdue_hint), count));
                mCreditStatusView.setTextColor(getResources().getColor(R.color.kc_pcr_c_red_1));
            }
            String reportDate = jsonObject.getString("reportDate");
            // A date longer than ten characters is cut to its first ten; a shorter or empty value
            // is shown as is.
            if (!TextUtils.isEmpty(reportDate) && reportDate.length() > 10) {
                reportDate = reportDate.substring(0, 10);
            }
            mReportDateView.setText(String.format(getString(R.string.kc_pcr_report_date), reportDate));
            mNameView.setText(jsonObject.getString("realName"));
            // The id number is displayed masked through Tools.hideText with 4 as the second
            // argument.
            mIdNumberView.setText(Tools.hideText(jsonObject.getString("idNumber"), 4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a callback as due with a ready report and hands the activity the cached report string,
     * which the activity can return to its caller.
     */
    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(true);
        ((MainActivity) getActivity()).setReport(mReportData);

    }

    /**
     * The dialog is shown first and its listener set afterwards, and nothing changes until the
     * user confirms.
     */
    private void logout() {
        DialogLogoutFragment logoutDialog = DialogLogoutFragment.newInstance();
        logoutDialog.show(getFragmentManager(), null);
        logoutDialog.setOnConfirmListener(new DialogLogoutFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((MainActivity) getActivity()).popAllStackFragment();
                // On confirm the report status becomes LOGOUT and the main fragment replaces this
                // one. The report timestamp and the two special timestamps are then reset to "0",
                // so the next login does not reuse them.
                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                ((MainActivity) getActivity()).replaceMainFragment();
                AccessData.writeTimeStamp(getActivity(), "0");
                AccessSpecialData.writeHtmlTimeStamp(getActivity(), "0");
                AccessSpecialData.writeUrlTimeStamp(getActivity(), "0");
            }
        });

    }





    /**
     * Passes the whole stored report JSON to ReportActivity under the display_report extra.
     */
    private void viewReport() {
        Intent mIntent = new Intent(getActivity(), ReportActivity.class);
        mIntent.putExtra("display_report", mReportData);
        startActivity(mIntent);
    }

    /**
     * Verification runs in DialogVerifyFragment. On failure a hint dialog shows errorType, and on
     * confirm only types 26 and 1 log out locally; any other type just closes the hint.
     */
    private void login() {
        DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(), null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {
            @Override
            public void onLoging(boolean logged, String errorType, final int type) {
                if (logged) {
                    // Both buttons stay disabled and progress stays visible until nextCheck
                    // reaches one of its callbacks, and every callback re-enables them.
                    mUpdateReport.setEnabled(false);
                    mViewReport.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    nextCheck();
                } else {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), errorType)
                            .setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Type 26 logs out locally like type 1, and in addition queues
                                    // a server request built from the cached keys, an empty fourth
                                    // argument, the login name and "1".
                                    if (type == 26) {
                                        ((MainActivity) getActivity()).popAllStackFragment();
                                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                        ((MainActivity) getActivity()).replaceMainFragment();
                                        AccessData.writeTimeStamp(getActivity(), "0");
                                        Request request = RequestReportFactory.createUpdatelogaff(
                                                new RequestCallback() {
                                                    @Override
                                                    public void onRequestCallback(Request req, byte[] buf) {
                                                        ResponseCreateReportData mResponse = new ResponseCreateReportData();
                                                        mResponse.parseResponse(buf);
                                                        if (mResponse.isSuccess()) {
                                                            mResponse.getData().optInt("success");
                                                        }
                                                    }
                                                },
                                                mAppKey,
                                                mAuthId,
                                                mDeviceId,
                                                "",
                                                mLoginName,
                                                "1");
                                        NetManager.getInstance().getReqMgr().addRequest(request);
                                    }
                                    // Type 1 performs only the local logout: the status becomes
                                    // LOGOUT, the main fragment is shown and the timestamp is
                                    // reset.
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
     * The first step's token, method and application option are passed into the second step, along
     * with the second tag. Success in the second step or onExisteCreditInfo both move to the
     * apply-for-credit screen, and a second-step failure shows a generic request-error hint.
     */
    private void nextCheck() {
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String token, String method, String[] applicationOption, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
                        // The controls are restored before the fragment is replaced, which keeps
                        // them usable if the replace is not reached.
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
                        DialogHintFragment
                                .newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error))
                                .show(getFragmentManager(), null);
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
                // A first-step failure of type 5 stores LOGGED_REPORT_CREATING and switches to the
                // report-creating status screen; any other type shows the generic request-error
                // hint.
                if (type == 5) {
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
                    ((MainActivity) getActivity()).replaceReportCreatingStatusFragment();

                } else {
                    DialogHintFragment
                            .newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error))
                            .show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

    /**
     * Sends the cached app key, auth id, device id, login name, password, effect day and
     * timestamp. The callback maps a timeout to KEY_LOGIN_TALK_CREDIT_TIME_OUT, an applyForTime of
     * "0" to KEY_NONE_TAG, and any other applyForTime to KEY_HAS_TAG.
     */
    private void loginTalkCredit() {
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(
                new RequestCallback() {
                    @Override
                    public void onRequestCallback(Request req, byte[] buf) {
                        // The timeout check comes first, so buf is parsed only for a completed
                        // request.
                        if (req.isTimeout()) {
                            Message message = new Message();
                            message.what = KEY_LOGIN_TALK_CREDIT_TIME_OUT;
                            mUpdateUI.sendMessage(message);
                        } else {
                            ResponseCreateReportData mResponse = new ResponseCreateReportData();
                            mResponse.parseResponse(buf);
                            if (mResponse.isSuccess()) {
                                JSONObject mData = mResponse.getData();
                                // A missing applyForTime leaves this default and is therefore
                                // handled as KEY_NONE_TAG.
                                String applyForTime = "0";
                                try {
                                    applyForTime = mData.getString("applyForTime");
                                } catch (JSONException e) {

                                }
                                // "0" means no application is pending
                                if (applyForTime.equals("0")) {
                                    Message message = new Message();
                                    message.what = KEY_NONE_TAG;
                                    mUpdateUI.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = KEY_HAS_TAG;
                                    mUpdateUI.sendMessage(message);
                                }
                            } else {
                                // An unsuccessful response posts no message and restores the
                                // controls directly inside the callback.
                                mUpdateReport.setEnabled(true);
                                mViewReport.setEnabled(true);
                                mProgressBar.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                },
                mAppKey,
                mAuthId,
                mDeviceId,
                mLoginName,
                mPassword,
                mEffectDay,
                mTimeStamp
        );
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * Skips all work when the fragment has no activity or the activity is finishing, so a late
     * response cannot call getActivity on a detached fragment.
     */
    private final class UpdateUIHandler extends Handler {
        public UpdateUIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mUpdateReport.setEnabled(true);
                mViewReport.setEnabled(true);
                // Every delivered code restores the buttons and hides progress, whichever branch
                // runs below.
                mProgressBar.setVisibility(View.INVISIBLE);
                switch (msg.what) {
                    case KEY_HAS_TAG:
                        // The status is written before the fragment is replaced, so the new screen
                        // reads LOGGED_REPORT_CREATING.
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
                        ((MainActivity) getActivity()).replaceReportCreatingStatusFragment();
                        break;
                    // Timeout and no-pending results leave the user on this screen with the
                    // controls restored.
                    case KEY_LOGIN_TALK_CREDIT_TIME_OUT:
                        break;
                    case KEY_NONE_TAG:
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
