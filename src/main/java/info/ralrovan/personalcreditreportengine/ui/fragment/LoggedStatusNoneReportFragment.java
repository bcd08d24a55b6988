/*
 * Shows the logged-in user's name and masked ID on a screen that has no report yet. It checks the
 * server's credit-login state once the view is created. On submit it runs a verify dialog, two
 * apply-for-credit steps and a second credit-login check to decide which screen comes next.
 * Request callbacks do not navigate themselves: they post a KEY_ code to UpdateUIHandler on the
 * main looper, which resets the progress bar and submit button and then replaces the page through
 * MainActivity, starts updateApplyForTime, or shows a hint dialog. Before a status-change dialog
 * the outcome is stored in mType and isFinishPage is set, so the confirm listener from
 * onConfirmCallback can pick the follow-up action.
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

public class LoggedStatusNoneReportFragment extends Fragment {
    /**
     * Tags handed to the two PersonalCreditReportRequester steps in nextCheck, built from the
     * class name plus a suffix, so that onDestroy can cancel each pending step by name.
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = LoggedStatusNoneReportFragment.class.getName()+".APPLY_FOR_CREDIT_FIRST";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_TWO = LoggedStatusNoneReportFragment.class.getName()+".APPLY_FOR_CREDIT_TWO";

    /**
     * Codes 0 to 13 are sent as Message.what to UpdateUIHandler, and codes 5 to 9 and 14 are also
     * stored in mType for the dialog confirm listener. In the names, NONE/HAS STATUS tells whether
     * the second apply step succeeded or reported existing credit info. TAG tells whether
     * applyForTime differed from "0". REPORT tells whether effective was anything other than "NO".
     */
    private static final int KEY_INIT_LOGIN_TALK_CREDIT_TIME_OUT = 0;
    private static final int KEY_NONE_TAG = 1;
    private static final int KEY_HAS_TAG = 2;
    private static final int KEY_LOGIN_TALK_CREDIT_TIME_OUT = 3;
    private static final int KEY_NONE_STATUS_NONE_TAG_NONE_REPORT = 4;
    private static final int KEY_NONE_STATUS_NONE_TAG_HAS_REPORT = 5;
    private static final int KEY_NONE_STATUS_HAS_TAG_NONE_REPORT = 6;
    private static final int KEY_NONE_STATUS_HAS_TAG_HAS_REPORT = 7;
    private static final int KEY_HAS_STATUS_NONE_TAG_NONE_REPORT = 8;
    private static final int KEY_HAS_STATUS_NONE_TAG_HAS_REPORT = 9;
    private static final int KEY_HAS_STATUS_HAS_TAG = 10;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT = 11;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_SUCCESS = 12;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_FAIL = 13;
    /**
     * Only ever stored in mType, when the first apply step fails with type 5; it is never sent as
     * a message.
     */
    private static final int KEY_BEING_PROCESSED = 14;

    /**
     * The applyForTime value the checks treat as untagged. It is also sent as mParamNum to
     * updateApplyForTime and written as the stored timestamp on logout.
     */
    private static final String REMOVE_APPLY_FOR_TIME = "0";

    /**
     * Shared requester that runs the two apply-for-credit steps; its calls are cancelled by tag in
     * onDestroy.
     */
    private PersonalCreditReportRequester instance;
    private Header mHeader;
    private TextView mNameView,mIdNumberView,mNameTitleView,mIdNumberTitleView;
    private Button mSubmit,mLogout;
    private ProgressBar mProgressBar;
    private String mName,mIdNumber,mAppKey,mAuthId,mDeviceId;
    private String mTimeStamp;
    private String mLoginName,mPassword,mParamNum;
    /**
     * mType holds the outcome code that the next dialog confirm acts on; it stays 0 until a result
     * sets it, and 0 hits the confirm switch's default branch, which does nothing.
     */
    private int mEffectDay,mType;
    private NetManager mNetManager;
    private UpdateUIHandler mUpdateUI;
    /**
     * Set true before each status-change dialog and never cleared in this class, so once any such
     * dialog has appeared every later confirm acts on the current mType.
     */
    private boolean isFinishPage = false;
    /**
     * Read once when the fragment object is built; an empty value keeps the layout's own colors.
     */
    private String color = PersonalCreditReportEngine.getInstance().getCustomColor();

    /**
     * The arguments bundle stays empty; all state is read from AccessLoginInfo and AccessData in
     * onCreate.
     */
    public static LoggedStatusNoneReportFragment newInstance() {
        LoggedStatusNoneReportFragment frag = new LoggedStatusNoneReportFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Credentials, keys and the device id are read once here and reused unchanged by every
        // request this fragment builds.
        mName = AccessLoginInfo.readRealName(getActivity());
        mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
        // The ID is masked with Tools.hideText(..., 4) before display. The logout request in
        // login() re-reads the unmasked value instead of using this field.
        mIdNumber = Tools.hideText(mIdNumber,4);
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        // Always "0" here; it is the last argument of the updateApplyForTime request.
        mParamNum = REMOVE_APPLY_FOR_TIME;
        mPassword = AccessLoginInfo.readPassword(getActivity());
        mEffectDay = PersonalCreditReportEngine.getInstance().getEffectDay();
        mTimeStamp = AccessData.readTimeStamp(getActivity());
        // Bound to the main looper so that request callbacks, on whatever thread they arrive,
        // update views and switch fragments on the UI thread.
        mUpdateUI = new UpdateUIHandler(Looper.getMainLooper());
        instance = PersonalCreditReportRequester.getInstance();
        mNetManager = NetManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.kc_pcr_fragment_logged_status_none_report, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mNameView = (TextView) rootView.findViewById(R.id.kc_pcr_name);
        mIdNumberView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number);
        mNameTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_name_title);
        mIdNumberTitleView = (TextView) rootView.findViewById(R.id.kc_pcr_id_number_title);
        mSubmit = (Button) rootView.findViewById(R.id.kc_pcr_submit);
        mLogout = (Button) rootView.findViewById(R.id.kc_pcr_logout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // non-empty custom color must be a valid color string or view creation fails.
        if(!TextUtils.isEmpty(color)){
            mSubmit.setBackgroundColor(Color.parseColor(color));
            mLogout.setTextColor(Color.parseColor(color));
        }
        return rootView;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The right header button opens help; the left one leaves the whole credit-report flow.
        mHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).replaceHelp();
            }
        });
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeaderLeftOnClick();
            }
        });
        // Labels are filled and MainActivity's back state is set before the initial credit-login
        // check is queued. The check's reply arrives through the handler and can replace this page
        // at once when applyForTime is tagged.
        initValue();
        setCallBack();
        loginTalkCredit();
        // Registers the confirm action used after status-change dialogs; it does nothing unless
        // isFinishPage has been set.
        onConfirmCallback();
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels both apply steps by tag and stops the network manager, so their callbacks do not
        // act on a destroyed fragment. The handler's isFinishing check covers messages already
        // queued.
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_TWO);
        mNetManager.stop();
        super.onDestroy();
    }

    private void setHeaderLeftOnClick() {
        ((MainActivity)getActivity()).finishPersonalCreditReport();
    }

    /**
     * Picks one of three layouts. With a real name, it shows the name and masked ID. With only an
     * ID, it shows "***" in place of the name. With neither, it retitles the name row with the
     * login-name label, blanks the ID title and shows the login name.
     */
    private void initValue() {
        if(!TextUtils.isEmpty(mName)){
            mNameView.setText(mName);
            mIdNumberView.setText(mIdNumber);
        }else if(!TextUtils.isEmpty(mIdNumber)){
            mNameView.setText("***");
            mIdNumberView.setText(mIdNumber);
        }else{
            mNameTitleView.setText(getResources().getString(R.string.kc_pcr_login_fragment_login_name));
            mIdNumberTitleView.setText("");
            mNameView.setText(mLoginName);
        }
    }

    /**
     * Tells MainActivity that a callback is due, that no report is ready, and that backing out
     * should report KC_PCR_NONE_REPORT.
     */
    private void setCallBack() {
        ((MainActivity)getActivity()).setIsCallBack(true);
        ((MainActivity)getActivity()).setIsReportOk(false);
        ((MainActivity)getActivity()).setBackType(PersonalCreditReportListener.BackType.KC_PCR_NONE_REPORT);
    }

    /**
     * Nothing changes until the user confirms. Then the back stack is cleared, the status is
     * stored as LOGOUT, the main fragment is shown and the stored timestamp is reset to "0".
     */
    private void logout() {
        DialogLogoutFragment logoutDialog = DialogLogoutFragment.newInstance();
        logoutDialog.show(getFragmentManager(), null);
        logoutDialog.setOnConfirmListener(new DialogLogoutFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ((MainActivity)getActivity()).popAllStackFragment();
                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                ((MainActivity)getActivity()).replaceMainFragment();
                AccessData.writeTimeStamp(getActivity(),REMOVE_APPLY_FOR_TIME);
            }
        });
    }

    /**
     * First check, run once the view is created. A timeout posts code 0, which only resets the UI.
     * On success, an applyForTime of "0" posts KEY_NONE_TAG and leaves the user here. Any other
     * value posts KEY_HAS_TAG, which stores LOGGED_REPORT_CREATING and moves to the
     * report-creating page.
     */
    private void loginTalkCredit() {
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if(req.isTimeout()){
                    Message message = new Message();
                    message.what = KEY_INIT_LOGIN_TALK_CREDIT_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                }else{
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if(mResponse.isSuccess()){
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        // getString throws JSONException when the key is missing, and that is
                        // caught with applyForTime still "0". So a missing field counts as
                        // untagged, unlike the optString reads further down.
                        try {
                            applyForTime = mData.getString("applyForTime");
                        } catch (JSONException e) {
                        }
                        if(applyForTime.equals(REMOVE_APPLY_FOR_TIME)){
                            Message message = new Message();
                            message.what = KEY_NONE_TAG;
                            mUpdateUI.sendMessage(message);
                        }else{
                            Message message = new Message();
                            message.what = KEY_HAS_TAG;
                            mUpdateUI.sendMessage(message);
                        }
                    }else{
                        // On a server failure the UI is reset directly in the callback rather than
                        // through the handler, and no dialog is shown.
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mSubmit.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * Submit opens the verify dialog. A successful verification locks the button and shows
     * progress before the apply chain starts. UpdateUIHandler or the failure listeners re-enable
     * the button.
     */
    private void login() {
        DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(), null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {
            @Override
            public void onLoging(boolean logged, String errorMsg, final int type) {
                if(logged){
                    mSubmit.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    nextCheck();
                }else{
                    // On a failed verification the error text is shown; what happens on confirm
                    // depends on the type code the dialog reported.
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),errorMsg)
                    .setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // For type 26 the user is logged out as in logout(), and an
                            // updatelogaff request is also sent with the unmasked ID number. Its
                            // callback only parses the reply and does not touch the UI.
                            if(type == 26){
                                ((MainActivity)getActivity()).popAllStackFragment();
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                ((MainActivity)getActivity()).replaceMainFragment();
                                AccessData.writeTimeStamp(getActivity(),REMOVE_APPLY_FOR_TIME);
                                Request request = RequestReportFactory.createUpdatelogaff(new RequestCallback() {
                                    @Override
                                    public void onRequestCallback(Request req, byte[] buf) {
                                        ResponseCreateReportData mResponse = new ResponseCreateReportData();
                                        mResponse.parseResponse(buf);
                                        if(mResponse.isSuccess()){
                                            mResponse.getData().optInt("success");
                                        }
                                    }
                                }, mAppKey, mAuthId, mDeviceId,AccessLoginInfo.readIdNumber(getActivity()),"", "1" );
                                NetManager.getInstance().getReqMgr().addRequest(request);
                            }
                            // Type 1 runs the same logout steps without the extra request; for
                            // every other type confirming the hint does nothing.
                            if(type == 1){
                                ((MainActivity)getActivity()).popAllStackFragment();
                                AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGOUT);
                                ((MainActivity)getActivity()).replaceMainFragment();
                                AccessData.writeTimeStamp(getActivity(),REMOVE_APPLY_FOR_TIME);
                            }
                        }
                    })
                    .show(getFragmentManager(), null);
                }
            }
        });
    }

    /**
     * Two chained requester steps. The first step's token, method and option are passed into the
     * second. A plain success of the second step leads to noneReportTologinTalkCredit, and an
     * existing-credit-info reply leads to ReportCreatedTologinTalkCredit. Every failure resets the
     * button and progress here before showing a dialog.
     */
    private void nextCheck() {
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String token, String method, String applicationOption) {
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String token, String method,
                            String[] applicationOption, String[] question,
                            String[] option, String[] derivativeCode,
                            String[] businessType, String[] questionno,
                            String[] kbanum) {
                        noneReportTologinTalkCredit();
                    }

                    @Override
                    public void onRequestingFail(int type) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mSubmit.setEnabled(true);
                        DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_request_error))
                        .show(getFragmentManager(), null);
                    }

                    @Override
                    public void onExisteCreditInfo(String token,
                            String applicationOption, String authType) {
                        ReportCreatedTologinTalkCredit();
                    }
                },token, method, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_TWO);
            }

            @Override
            public void onRequestingFail(int type) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mSubmit.setEnabled(true);
                // Type 5 from the first step sets mType to KEY_BEING_PROCESSED with isFinishPage,
                // so confirming the dialog stores LOGGED_REPORT_CREATING and opens the creating
                // page; other types show a generic request error.
                if(type == 5){
                    mType = KEY_BEING_PROCESSED;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_status_change))
                    .show(getFragmentManager(), null);
                }else{
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_request_error))
                    .show(getFragmentManager(), null);
                }
            }
        }, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

    /**
     * Credit-login check after a plain second-step success. It maps two reply fields onto codes 4
     * to 7. For example, applyForTime "0" with effective "NO" gives code 4. applyForTime "0" with
     * any other effective gives code 5. Any other applyForTime with "NO" gives code 6, and with
     * anything else gives code 7. Timeouts post KEY_LOGIN_TALK_CREDIT_TIME_OUT.
     */
    private void noneReportTologinTalkCredit() {
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if(req.isTimeout()){
                    Message message = new Message();
                    message.what = KEY_LOGIN_TALK_CREDIT_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                }else{
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if(mResponse.isSuccess()){
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        String effective = "";
                        try {
                            // optString returns "" for a missing key. A missing applyForTime
                            // therefore fails the "0" test and takes the tagged branch, and a
                            // missing effective fails the "NO" test and counts as having a report.
                            applyForTime = mData.optString("applyForTime");
                            report = mData.optJSONObject("report");
                            effective = mData.optString("effective");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(applyForTime.equals(REMOVE_APPLY_FOR_TIME)){
                            if(effective.equals("NO")){//applyForTime_0 effective_no
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_NONE_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            }else{//applyForTime_0 effective_yes
                                // The report JSON is stored only when present, but the has-report
                                // code is posted either way.
                                if(report != null){
                                    AccessData.writeReport(getActivity(),report.toString());
                                }
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        }else{
                            if(effective.equals("NO")){//applyForTime_n effective_no
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_HAS_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            }else{//applyForTime_n effective_yes
                                if(report != null){
                                    AccessData.writeReport(getActivity(),report.toString());
                                }
                                Message message = new Message();
                                message.what = KEY_NONE_STATUS_HAS_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        }
                    }else{
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mSubmit.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * Credit-login check after the second step reports existing credit info; codes 8 to 10 mirror
     * those of noneReportTologinTalkCredit. Here every tagged applyForTime posts
     * KEY_HAS_STATUS_HAS_TAG whatever effective says, and no report is stored in that case.
     */
    private void ReportCreatedTologinTalkCredit(){
        Request request = RequestReportFactory.createDoLoginCreditByLoginName(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if(req.isTimeout()){
                    Message message = new Message();
                    message.what = KEY_LOGIN_TALK_CREDIT_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                }else{
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if(mResponse.isSuccess()){
                        JSONObject mData = mResponse.getData();
                        String applyForTime = REMOVE_APPLY_FOR_TIME;
                        JSONObject report = null;
                        String effective = "";
                        try {
                            applyForTime = mData.optString("applyForTime");
                            report = mData.optJSONObject("report");
                            effective = mData.optString("effective");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(applyForTime.equals(REMOVE_APPLY_FOR_TIME)){
                            if(effective.equals("NO")){//applyForTime_0 effective_no
                                Message message = new Message();
                                message.what = KEY_HAS_STATUS_NONE_TAG_NONE_REPORT;
                                mUpdateUI.sendMessage(message);
                            }else{//applyForTime_0 effective_yes
                                if(report != null){
                                    AccessData.writeReport(getActivity(),report.toString());
                                }
                                Message message = new Message();
                                message.what = KEY_HAS_STATUS_NONE_TAG_HAS_REPORT;
                                mUpdateUI.sendMessage(message);
                            }
                        }else{
                            Message message = new Message();
                            message.what = KEY_HAS_STATUS_HAS_TAG;
                            mUpdateUI.sendMessage(message);
                        }
                    }else{
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mSubmit.setEnabled(true);
                    }
                }
            }
        }, mAppKey, mAuthId, mDeviceId, mLoginName, mPassword, mEffectDay, mTimeStamp);
        mNetManager.getReqMgr().addRequest(request);
    }

    /**
     * Builds a hint dialog with empty texts and registers the confirm listener that completes the
     * flows waiting on a status-change dialog. The switch reads mType as it stands at confirm
     * time, and nothing runs while isFinishPage is still false.
     */
    private void onConfirmCallback() {
        DialogHintFragment.newInstance("","")
        .setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if(isFinishPage){
                    switch (mType) {
                        // Code 4 never reaches a dialog; the handler opens the apply page
                        // directly, so there is nothing to do on confirm.
                        case KEY_NONE_STATUS_NONE_TAG_NONE_REPORT:
                            break;
                        case KEY_NONE_STATUS_NONE_TAG_HAS_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                            ((MainActivity)getActivity()).replaceReportOldStatusFragment();
                            break;
                        // Codes 6 and 7 call updateApplyForTime before showing progress and
                        // locking the button. The reply arrives on the main thread through the
                        // handler after this method returns, and the handler checks mType to
                        // choose the next page.
                        case KEY_NONE_STATUS_HAS_TAG_NONE_REPORT:
                            updateApplyForTime();
                            mProgressBar.setVisibility(View.VISIBLE);
                            mSubmit.setEnabled(false);
                            break;
                        case KEY_NONE_STATUS_HAS_TAG_HAS_REPORT:
                            updateApplyForTime();
                            mProgressBar.setVisibility(View.VISIBLE);
                            mSubmit.setEnabled(false);
                            break;
                        case KEY_HAS_STATUS_NONE_TAG_NONE_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                            ((MainActivity)getActivity()).replaceNoneReportStatusFragment();
                            break;
                        case KEY_HAS_STATUS_NONE_TAG_HAS_REPORT:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATED);
                            ((MainActivity)getActivity()).replaceReportCreatedStatusFragment();
                            break;
                        // Code 10 is handled in the handler without a dialog, so confirm has
                        // nothing to add.
                        case KEY_HAS_STATUS_HAS_TAG:
                            break;
                        case KEY_BEING_PROCESSED:
                            AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
                            ((MainActivity)getActivity()).replaceReportCreatingStatusFragment();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends mParamNum ("0") with the login name. A timeout, success or server failure each maps to
     * its own code. The success handler reads mType, so mType must already be 6 or 7 for a page
     * change to happen.
     */
    private void updateApplyForTime() {
        Request mRequest = RequestReportFactory.createUpdateApplyForTime(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] buf) {
                if(req.isTimeout()){
                    Message message = new Message();
                    message.what = KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT;
                    mUpdateUI.sendMessage(message);
                }else{
                    ResponseCreateReportData mResponse = new ResponseCreateReportData();
                    mResponse.parseResponse(buf);
                    if(mResponse.isSuccess()){
                        Message message = new Message();
                        message.what = KEY_UPDATE_APPLY_FOR_TIME_SUCCESS;
                        mUpdateUI.sendMessage(message);
                    }else{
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
     * Runs every outcome on the main looper. It keeps the outcome in mType and isFinishPage for
     * dialogs, and it persists report status through AccessData before each fragment switch.
     */
    private final class UpdateUIHandler extends Handler {
        public UpdateUIHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone or finishing are dropped, so no view
            // or fragment manager is touched then.
            if(getActivity() != null && !getActivity().isFinishing()){
                // Resets the UI first for every code; the cases that start another request re-show
                // progress and lock the button afterwards.
                mProgressBar.setVisibility(View.INVISIBLE);
                mSubmit.setEnabled(true);
                switch (msg.what) {
                case KEY_INIT_LOGIN_TALK_CREDIT_TIME_OUT:
                    break;
                case KEY_NONE_TAG:
                    break;
                // The initial check found a tagged applyForTime, so the status becomes
                // LOGGED_REPORT_CREATING and the creating page replaces this one.
                case KEY_HAS_TAG:
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
                    ((MainActivity)getActivity()).replaceReportCreatingStatusFragment();
                    break;
                case KEY_LOGIN_TALK_CREDIT_TIME_OUT:
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_verify_time_out))
                    .show(getFragmentManager(), null);
                    break;
                // No tag and no effective report, so the user goes straight to the
                // apply-for-credit page.
                case KEY_NONE_STATUS_NONE_TAG_NONE_REPORT:
                    ((MainActivity)getActivity()).replaceApplyForCreditInfo();
                    break;
                case KEY_NONE_STATUS_NONE_TAG_HAS_REPORT:
                    mType = KEY_NONE_STATUS_NONE_TAG_HAS_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_status_change))
                    .show(getFragmentManager(), null);
                    break;
                // No dialog here: mType is stored so that the update's success reply opens the
                // apply page, and the update request starts at once.
                case KEY_NONE_STATUS_HAS_TAG_NONE_REPORT:
                    mType = KEY_NONE_STATUS_HAS_TAG_NONE_REPORT;
                    mProgressBar.setVisibility(View.VISIBLE);
                    mSubmit.setEnabled(false);
                    updateApplyForTime();
                    break;
                // Codes 7, 8 and 9 each store their outcome and raise the same status-change
                // dialog; the confirm listener carries out the follow-up.
                case KEY_NONE_STATUS_HAS_TAG_HAS_REPORT:
                    mType = KEY_NONE_STATUS_HAS_TAG_HAS_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_status_change))
                    .show(getFragmentManager(), null);
                    break;
                case KEY_HAS_STATUS_NONE_TAG_NONE_REPORT:
                    mType = KEY_HAS_STATUS_NONE_TAG_NONE_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_status_change))
                    .show(getFragmentManager(), null);
                    break;
                case KEY_HAS_STATUS_NONE_TAG_HAS_REPORT:
                    mType = KEY_HAS_STATUS_NONE_TAG_HAS_REPORT;
                    isFinishPage = true;
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_status_change))
                    .show(getFragmentManager(), null);
                    break;
                case KEY_HAS_STATUS_HAS_TAG:
                    // Status is stored as LOGGED_REPORT_CREATED and the authentication-code page
                    // opens with isToBackStack true.
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATED);
                    boolean isToBackStack = true;
                    ((MainActivity)getActivity()).replaceAuthenticationCode(isToBackStack);
                    break;
                case KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT:
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_update_apply_for_time_out))
                    .show(getFragmentManager(), null);
                    break;
                // Code 6 leads to the apply page. Code 7 stores LOGGED_REPORT_OLD and opens the
                // old-report page. Any other mType leaves the user here.
                case KEY_UPDATE_APPLY_FOR_TIME_SUCCESS:
                    if(mType == KEY_NONE_STATUS_HAS_TAG_NONE_REPORT){
                        ((MainActivity)getActivity()).replaceApplyForCreditInfo();
                    }
                    if(mType == KEY_NONE_STATUS_HAS_TAG_HAS_REPORT){
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_OLD);
                        ((MainActivity)getActivity()).replaceReportOldStatusFragment();
                    }
                    break;
                case KEY_UPDATE_APPLY_FOR_TIME_FAIL:
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title),getString(R.string.kc_pcr_update_apply_for_time_fail))
                    .show(getFragmentManager(), null);
                    break;
                // Any code not listed stores LOGGED_NONE_REPORT and reopens the no-report status
                // page.
                default:
                    AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_NONE_REPORT);
                    ((MainActivity)getActivity()).replaceNoneReportStatusFragment();
                    break;
                }
            }
        }
    }
}
