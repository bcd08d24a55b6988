/*
 * Shows the screen for re-applying for credit information once the user confirms through a verify
 * dialog. Submit opens DialogVerifyFragment, and a successful verification hides the form, shows a
 * progress bar and starts two chained PersonalCreditReportRequester calls. The first call's
 * results are passed as arguments to the second call. Each call carries a tag, so onDestroy can
 * cancel both. Failures restore the form and report the error, while existing credit info records
 * the logged report status and hands control back to MainActivity.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import info.ralrovan.personalcreditreportengine.ui.MainActivity;

public class ApplyForCreditInfoResultFragment extends Fragment {

    /**
     * Tag strings passed with the two requests in nextCheck and passed again to cancel in
     * onDestroy. Both ends must use the same constant, or cancel will not match the request.
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = LoggedStatusReportCreatingFragment.class.getName() + ".APPLY_FOR_CREDIT_FIRST";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_TWO = LoggedStatusReportCreatingFragment.class.getName() + ".APPLY_FOR_CREDIT_TWO";

    /**
     * Set in onCreate so it exists before any click can reach nextCheck and before onDestroy calls
     * cancel.
     */
    private PersonalCreditReportRequester instance;

    private Header          mHeader;
    private LinearLayout    mBlock;
    private ProgressBar     mProgressBar;
    private Button          mSubmit;
    private TextView        mTvViewNotice;

    public static ApplyForCreditInfoResultFragment newInstance() {
        ApplyForCreditInfoResultFragment frag = new ApplyForCreditInfoResultFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_apply_for_credit_info_result, container, false);
        mHeader 		= (Header) rootView.findViewById(R.id.kc_pcr_header);
        mBlock          = (LinearLayout) rootView.findViewById(R.id.kc_pcr_block);
        mProgressBar    = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);
        mSubmit         = (Button) rootView.findViewById(R.id.kc_pcr_submit);
        mTvViewNotice   = (TextView) rootView.findViewById(R.id.kc_pcr_tv_view_notice);

        // 设置自定义颜色
        String color = PersonalCreditReportEngine.getInstance().getCustomColor();
        // Only a null or empty value is skipped. Color.parseColor throws IllegalArgumentException
        // for any other text it cannot parse, such as "blue1", and that would fail view creation.
        if (!TextUtils.isEmpty(color)) {
            mSubmit.setBackgroundColor(Color.parseColor(color));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views used here were looked up in onCreateView, which runs before this method, so
        // they are not null.
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeaderLeftOnClick();
            }
        });
        // setCallBack casts getActivity() to MainActivity, so this fragment must be hosted by
        // MainActivity or a ClassCastException is thrown here.
        setCallBack();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels whichever of the two chained requests may still be in flight, using the same
        // tags nextCheck passed in.
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_TWO);
        super.onDestroy();
    }

    /**
     * 设置回调参数
     */
    private void setCallBack() {
        ((MainActivity) getActivity()).setIsCallBack(true);
        ((MainActivity) getActivity()).setIsReportOk(false);
        ((MainActivity) getActivity()).setBackType(PersonalCreditReportListener.BackType.KC_PCR_REPORT_CREATING);
    }

    /**
     * headerview左边按钮响应事件
     */
    private void setHeaderLeftOnClick(){
        ((MainActivity) getActivity()).popFragment();
    }

    /**
     * 弹出验证对话框，验证通过后重新申请
     */
    private void login() {
        // A new verify dialog is created for each tap on submit. The listener is attached right
        // after show() and reports the verify result back here.
        final DialogVerifyFragment mVerifyFragment = DialogVerifyFragment.newInstance();
        mVerifyFragment.show(getFragmentManager(),null);
        mVerifyFragment.setOnLoggedListener(new DialogVerifyFragment.OnLoggedListener() {
            @Override
            public void onLoging(boolean isLogged, String msg, int httpCode) {
                if (isLogged) {
                    // Disabling submit while the requests run stops a second tap from starting a
                    // parallel request chain. Every failure branch below enables it again.
                    mSubmit.setEnabled(false);
                    mBlock.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    nextCheck();
                } else {
                    // DialogHintFragment is a shared single instance. If a hint is already on
                    // screen, this call keeps the old text and does not show a second dialog, so
                    // this message is dropped.
                    DialogHintFragment.newInstance(
                            getString(R.string.kc_pcr_title),
                            msg)
                            .show(getFragmentManager(),null);
                }
            }
        });
    }

    /**
     * 依次执行申请信用信息的两步请求
     */
    private void nextCheck(){
        //第一步
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
            @Override
            public void onRequestingSucceed(String chkfid, String syscode, String dsyCode) {
                //第二步
                instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {
                    @Override
                    public void onRequestingSucceed(String chkfid, String syscode, String[] orgCode, String[] question, String[] option, String[] userMessage, String[] tipMessage, String[] errorCode, String[] busiKind) {
                    }

                    @Override
                    public void onRequestingFail(int httpErrorCode) {
                        // A failure in the second step undoes the loading state from login(): the
                        // progress bar is hidden, the form is shown again and submit is enabled.
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mBlock.setVisibility(View.VISIBLE);
                        mSubmit.setEnabled(true);
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_request_error))
                                .show(getFragmentManager(),null);
                    }

                    @Override
                    public void onExisteCreditInfo(String chkfid, String syscode, String result) {
                        // The form stays invisible here because the activity takes over. It
                        // records LOGGED_REPORT_CREATED and then calls
                        // replaceAuthenticationCode(false).
                        mProgressBar.setVisibility(View.INVISIBLE);
                        AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATED);
                        ((MainActivity) getActivity()).replaceAuthenticationCode(false);
                    }
                },chkfid,syscode,dsyCode,ARG_KEY_APPLY_FOR_CREDIT_TWO);
            }

            @Override
            public void onRequestingFail(int httpErrorCode) {
                // A failure in the first step restores the same UI state as a failure in the
                // second step.
                mProgressBar.setVisibility(View.INVISIBLE);
                mBlock.setVisibility(View.VISIBLE);
                mSubmit.setEnabled(true);
                // 错误类型5时在页面上显示提示，而不弹出对话框
                if (httpErrorCode == 5) {
                    // Code 5 puts a red notice inline in mTvViewNotice instead of a dialog. Any
                    // other code, for example 0 or 404, gets the generic request-error dialog.
                    mTvViewNotice.setText(R.string.kc_pcr_view_report_notice);
                    mTvViewNotice.setTextColor(Color.RED);
                } else {
                    DialogHintFragment.newInstance(
                            getString(R.string.kc_pcr_title),
                            getString(R.string.kc_pcr_request_error))
                            .show(getFragmentManager(),null);
                }
            }
        },ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }
}
