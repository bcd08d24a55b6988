/*
 * Second step of password recovery. It shows the phone number passed in and lets the user request
 * an SMS verification code, with a 120-second lockout before the code can be requested again. It
 * then checks the new password, its confirmation and the code before calling findPasswordThird. A
 * non-empty token from that call goes to loadQuestions, which calls findPasswordFourth and
 * replaces this screen with FindPasswordThirdFragment carrying the returned questions. All
 * requests go through the shared PersonalCreditReportRequester singleton under two tag strings,
 * which onDestroy cancels. One progress dialog stays open across both chained calls.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.FindPasswordFourthListener;
import com.belvelor.personalcreditreport.listener.FindPasswordThirdListener;
import com.belvelor.personalcreditreport.listener.GetTelVerificationCodeListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;
import info.ralrovan.personalcreditreportengine.utils.ELog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use the {@link FindPasswordSecondFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FindPasswordSecondFragment extends Fragment {
    /**
     * Bundle key for the phone number, written by newInstance and read back in onCreate.
     */
    private static final String KEY_TEL = "key_tel";

    /**
     * Tag passed with the verification-code and findPasswordThird requests so onDestroy can cancel
     * them; it is also the log tag in the code callback.
     */
    private static final String ARG_KEY_FIND_PASSWORD_THIRD = FindPasswordFirstFragment.class.getName() + ".FIND_PASSWORD_THIRD";

    /**
     * Tag for the findPasswordFourth request made in loadQuestions, cancelled in onDestroy.
     */
    private static final String ARG_KEY_FIND_PASSWORD_FOURTH = ApplyForCreditInfoFragment.class.getName() + ".findPasswordFourth";

    private Header mHeader;

    private Button mNext;

    private EditText mEditPassword;

    private EditText mEditConfirmPassword;

    private EditText mEditPhoneNumber;

    private EditText mEditDynamicCode;

    private Button mObtainDynamicCode;

    /**
     * Shown before findPasswordThird and left open while loadQuestions runs; every callback branch
     * that ends the flow dismisses it.
     */
    private DialogProgressFragment mProgressDialog;

    private PersonalCreditReportRequester instance;

    private String mTel;

    /**
     * Optional custom colour string from the engine singleton, read once when the fragment is
     * constructed; Color.parseColor in onCreateView must be able to parse it when it is non-empty.
     */
    private String color= PersonalCreditReportEngine.getInstance().getCustomColor();

    /**
     * Seconds left on the resend countdown, or 0 when no countdown is running; onCreateView reads
     * it to keep the button disabled when the view is rebuilt mid-countdown.
     */
    private long mCountTime= 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tel 手机号码
     * @return A new instance of fragment FindPasswordSecondFragment.
     */
    public static FindPasswordSecondFragment newInstance(String tel) {
        FindPasswordSecondFragment fragment = new FindPasswordSecondFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEL, tel);
        fragment.setArguments(args);
        return fragment;
    }

    public FindPasswordSecondFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTel = getArguments().getString(KEY_TEL);
        }

        // Cached once so the click handlers and onDestroy all use the same requester and can
        // cancel requests by tag.
        instance = PersonalCreditReportRequester.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_find_password_second, container, false);
        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
        mNext = (Button) rootView.findViewById(R.id.kc_pcr_next);
        mEditPassword = (EditText) rootView.findViewById(R.id.kc_pcr_new_password);
        mEditConfirmPassword = (EditText) rootView.findViewById(R.id.kc_pcr_confirm_password);
        mEditPhoneNumber = (EditText) rootView.findViewById(R.id.kc_pcr_phone_number);
        // The number is filled from the arguments and locked, so the user cannot edit the phone
        // that receives the code.
        mEditPhoneNumber.setText(mTel);
        mEditPhoneNumber.setEnabled(false);
        mEditDynamicCode = (EditText) rootView.findViewById(R.id.kc_pcr_dynamic_code);
        mObtainDynamicCode = (Button) rootView.findViewById(R.id.kc_pcr_obtain_dynamic_code);
        if (!TextUtils.isEmpty(color)) {
            mNext.setBackgroundColor(Color.parseColor(color));
        }

        mProgressDialog = new DialogProgressFragment();

        // Keeps the resend lockout when the view is recreated during a countdown, for example
        // after returning from the back stack; the timer's onFinish re-enables the button.
        if (mCountTime != 0) {
            mObtainDynamicCode.setEnabled(false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentsManager.popFragment(getActivity());
            }
        });

        mObtainDynamicCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request is sent and kept disabled for the full 120 seconds,
                // even if the request fails.
                mObtainDynamicCode.setEnabled(false);
                // Ticks every 1000 ms for 120000 ms. For example, about 30 s in,
                // millisUntilFinished is near 90000, so the button shows "90" and mCountTime
                // becomes 90.
                CountDownTimer timer = new CountDownTimer(120 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mObtainDynamicCode.setText(millisUntilFinished / 1000 + "");
                        mCountTime = millisUntilFinished / 1000;
                    }

                    @Override
                    public void onFinish() {
                        // Resetting to 0 tells onCreateView that no lockout is active.
                        mCountTime = 0;
                        mObtainDynamicCode.setText(R.string.kc_pcr_re_obtain_dynamic_code);
                        mObtainDynamicCode.setEnabled(true);
                    }
                };

                timer.start();

                // Success only logs the response. Code 110 and code -1 each show their own hint
                // dialog, and any other code shows nothing.
                instance.getTelVerificationCode(new GetTelVerificationCodeListener() {
                    @Override
                    public void onRequestingSucceed(String string) {
                        ELog.e(ARG_KEY_FIND_PASSWORD_THIRD, string + "");
                    }

                    @Override
                    public void onRequestingFail(int code) {
                        if (code == 110) {
                            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_get_tel_verification_code_error)).show(getFragmentManager(), null);
                        } else if (code == -1) {
                            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                        }
                    }

                }, ARG_KEY_FIND_PASSWORD_THIRD);
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: empty password, then format
     * and length, then a confirmation mismatch, then an empty code. Only when all pass is the
     * request sent.
     */
    private void next() {
        String password = mEditPassword.getText().toString().trim();
        String confirmpassword = mEditConfirmPassword.getText().toString().trim();

        // The two lookaheads reject strings made only of digits or only of letters, and the body
        // allows only ASCII letters and digits, so the password needs at least one of each. For
        // example, "abc123" matches, while "123456", "abcdef" and "abc_12" do not.
        Pattern patternPassword = Pattern
                .compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$");
        Matcher matcherPassword = patternPassword
                .matcher(password);
        boolean matcherPasswordResult = matcherPassword.matches();

        if (password.length() == 0) {
            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_password_empty_error_message)).show(getFragmentManager(), null);
        } else if (matcherPasswordResult == false || password.length() < 6 || password.length() > 20) {
            DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_login_fragment_error_password)).show(getFragmentManager(), null);
        } else {
            if (confirmpassword.equals(password) == false) {
                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_comfirm_password_error_message)).show(getFragmentManager(), null);
            } else {
                String verifyCode = mEditDynamicCode.getText().toString().trim();

                if (TextUtils.isEmpty(verifyCode)) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_dynamic_code_empty_error_message)).show(getFragmentManager(), null);
                } else {
                    // Shown here and not dismissed on a non-empty token, because loadQuestions
                    // dismisses it when the second request ends.
                    mProgressDialog.show(getFragmentManager(), null);

                    instance.findPasswordThird(new FindPasswordThirdListener() {
                        @Override
                        public void onRequestingSucceed(String token) {
                            // A null or empty token counts as failure, so the dialog is closed
                            // here and a generic failure hint is shown.
                            if (!TextUtils.isEmpty(token)) {
                                loadQuestions(token);
                            } else {
                                mProgressDialog.dismiss();
                                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), "请求失败").show(getFragmentManager(), null);
                            }
                        }

                        @Override
                        public void onRequestingFail(int errorCode, String reason) {
                            // Error code 105 shows the server-supplied reason and -1 shows the
                            // generic request error. Other codes only close the dialog.
                            mProgressDialog.dismiss();
                            if (errorCode == 105) {
                                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), reason).show(getFragmentManager(), null);
                            } else if (errorCode == -1) {
                                DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                            }
                        }
                    }, password, verifyCode,ARG_KEY_FIND_PASSWORD_THIRD);
                }
            }
        }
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
    public void onDestroy() {
        // Cancels any pending requests under both tags so that their callbacks do not run against
        // a destroyed fragment.
        instance.cancel(ARG_KEY_FIND_PASSWORD_THIRD);
        instance.cancel(ARG_KEY_FIND_PASSWORD_FOURTH);
        super.onDestroy();
    }

    /**
     * Second chained request. It trades the token from findPasswordThird for the verification
     * questions and their parallel option, code and type arrays, and forwards all of them
     * unchanged to FindPasswordThirdFragment.
     */
    private void loadQuestions(String token) {
        instance.findPasswordFourth(new FindPasswordFourthListener() {
            @Override
            public void onRequestingSucceed(String userToken, String[] question, String[] option,
                                            String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
                mProgressDialog.dismiss();
                // The final true argument is passed to FragmentsManager.replaceFragment.
                FragmentsManager.replaceFragment(getActivity(), FindPasswordThirdFragment.newInstance(userToken, question, option,
                        derivativeCode, businessType, questionno, kbanum), true);
            }

            @Override
            public void onRequestingFail(int errorCode) {
                mProgressDialog.dismiss();
                // Code -1 shows the generic request error and 105 shows a fixed message. Any other
                // code just closes the dialog.
                if (errorCode == -1) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
                } else if (errorCode == 105) {
                    DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), "目前系统尚未收录足够的信息对您的身份进行问题验证,找回密码失败").show(getFragmentManager(), null);
                }
            }
        }, token, ARG_KEY_FIND_PASSWORD_FOURTH);
    }

}
