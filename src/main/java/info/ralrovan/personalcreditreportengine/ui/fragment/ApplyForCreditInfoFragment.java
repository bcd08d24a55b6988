/*
 * Runs the five-question identity check of a credit report application inside MainActivity. When
 * the view is created it shows a caution dialog and chains PersonalCreditReportRequester calls.
 * The first step yields a token. The second step, or the existent step when the second reports
 * existing credit info, returns questions, options and session codes. These are stored in fields
 * and drawn on screen, which also starts a one-second countdown thread that pops the page at zero.
 * Checked radio buttons fill the answer arrays, and submit sends all of it through the third step.
 * On success it queues an apply-time update via NetManager, whose handler marks the report as
 * creating and opens the result page, and it schedules a one-day alarm.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoExistentListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoFirstListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoSecondListener;
import com.belvelor.personalcreditreport.listener.ApplyForCreditInfoThirdListener;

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
import info.ralrovan.personalcreditreportengine.ui.MainActivity;
import info.ralrovan.personalcreditreportengine.utils.AlarmReceiver;
import info.ralrovan.personalcreditreportengine.utils.Tools;

/**
 * 回答问题
 */
public class ApplyForCreditInfoFragment extends Fragment {

    /**
     * Message codes that the apply-time update callback posts to mUpdateUI; the handler treats all
     * three, and any other code, the same way.
     */
    private static final int KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT = 0;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_SUCCESS = 1;
    private static final int KEY_UPDATE_APPLY_FOR_TIME_FAIL = 2;
    /**
     * Tags passed with each requester call so onDestroy can cancel those requests; each is built
     * from the class name plus a suffix.
     */
    private static final String ARG_KEY_APPLY_FOR_CREDIT_FIRST = ApplyForCreditInfoFragment.class.getName() + ".APPLY_FOR_CREDIT_FIRST";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_SECOND = ApplyForCreditInfoFragment.class.getName() + ".applyForCreditInfoSecond";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_THIRD = ApplyForCreditInfoFragment.class.getName() + ".applyForCreditInfoThird";
    private static final String ARG_KEY_APPLY_FOR_CREDIT_EXISTENT = ApplyForCreditInfoFragment.class.getName() + ".applyForCreditInfoExistent";
    /**
     * Copied into mParamNum in onCreate and sent as the last argument of the apply-time update
     * request.
     */
    private static final String ADD_APPLY_FOR_TIME = "1";

    /**
     * Requester singleton shared by loadQuestions, submit and onDestroy.
     */
    private PersonalCreditReportRequester instance;

    private Header mHeader;

    private TextView mMinutesView;
    private TextView mSecondsView;
    /**
     * Fixed-size view slots: five question texts, five groups and twenty-five buttons laid out
     * five per question, so button index = question * 5 + choice; for example mRadioButton[7] is
     * the third choice of the second question.
     */
    private TextView[] mQuestionView = new TextView[5];
    private RadioGroup[] mRadioGroup = new RadioGroup[5];
    private RadioButton[] mRadioButton = new RadioButton[25];
    private TextView mSubmit;

    private ProgressBar mProgressBar;

    /**
     * Countdown state shown in mMinutesView and mSecondsView and changed only by mHandler. A full
     * run from 9:60 takes 609 ticks to reach 0:0, because each of the nine minutes costs 60
     * decrements plus one rollover tick; the page is popped on the 610th tick.
     */
    private int mMinutes = 9, mSeconds = 60;
    /**
     * Keeps the countdown thread looping; the back button, the countdown handler and the destroy
     * callbacks write it on the UI thread, and the countdown thread reads it at the top of each
     * loop.
     */
    private boolean isRun = true;

    /**
     * Per-question answers taken from the checked button's tag; mAnswerStr is the string form sent
     * by submit, and an entry stays null until its group is checked.
     */
    private int[] mAnswer = new int[5];
    private String[] mAnswerStr = new String[5];

    /**
     * Session data from the second or existent step, kept so submit can pass it to the third step
     * together with the answers.
     */
    private String[] mQuestion;
    private String[] mOption;
    private String[] mBusinessType;
    private String[] mApplicationOptions;
    private String[] mDerivativeCode;
    private String[] mQuestionno;
    private String[] mKbanum;
    private String mToken;
    private String mMethod;

    /**
     * Posts apply-time update results to the main looper, where view and activity calls are made.
     */
    private UpdateUIHandler mUpdateUI;

    /**
     * Credentials and device data read in onCreate and used only to build the apply-time update
     * request.
     */
    private String mAppKey;
    private String mAuthId;
    private String mDeviceId;
    private String mLoginName;
    private String mParamNum;
    private NetManager mNetManager;
    /**
     * Custom color from the engine, read once when the fragment is constructed. When it is not
     * empty it is parsed with Color.parseColor, which throws IllegalArgumentException for a string
     * it cannot read, and it colors the submit button and the checked option.
     */
    String color_2 = PersonalCreditReportEngine.getInstance().getCustomColor();
    /**
     * Set when a load or submit failure shows an error dialog, so the confirm listener from
     * onConfirmCallback pops the page instead of leaving it open.
     */
    private boolean isFinishPage = false;
    
    /**
     * Runs on the main looper and ends the page after the apply-time update, whatever the result:
     * it hides the progress bar, stores LOGGED_REPORT_CREATING, then lets MainActivity replace
     * this fragment with the result page. The cast to MainActivity throws if the fragment sits in
     * any other activity.
     */
    private final class UpdateUIHandler extends Handler {
      public UpdateUIHandler(Looper looper) {
        super(looper);
      }
  
      @Override
      public void handleMessage(Message msg) {
        // Timeout, success and failure all take the same path, so the stored status is creating
        // whether or not the update reached the server.
        switch (msg.what) {
        case KEY_UPDATE_APPLY_FOR_TIME_TIME_OUT:
        {
          // hide progress bar
          mProgressBar.setVisibility(View.INVISIBLE);
          // create report
          AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
          ((MainActivity) getActivity()).replaceApplyForCreditInfoResultFragment(false);
        }
        break;
  
        case KEY_UPDATE_APPLY_FOR_TIME_SUCCESS:
        {
          // hide progress bar
          mProgressBar.setVisibility(View.INVISIBLE);
          // create report
          AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
          ((MainActivity) getActivity()).replaceApplyForCreditInfoResultFragment(false);
        }
        break;
  
        case KEY_UPDATE_APPLY_FOR_TIME_FAIL:
        {
          // hide progress bar
          mProgressBar.setVisibility(View.INVISIBLE);
          // create report
          AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
          ((MainActivity) getActivity()).replaceApplyForCreditInfoResultFragment(false);
        }
        break;
  
        default:
          // Codes other than the three keys, which updateApplyForTime never sends, are handled the
          // same way.
          mProgressBar.setVisibility(View.INVISIBLE);
          // create report
          AccessData.writeReportStatus(getActivity(), AccessData.ReportStatus.LOGGED_REPORT_CREATING);
          ((MainActivity) getActivity()).replaceApplyForCreditInfoResultFragment(false);
          break;
        }
      }
    }

    public ApplyForCreditInfoFragment() {
    }

    /**
     * Attaches an empty argument bundle; the fragment reads its data from storage in onCreate
     * instead.
     */
    public static ApplyForCreditInfoFragment newInstance() {
        ApplyForCreditInfoFragment frag = new ApplyForCreditInfoFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

        // Reads the stored app key, auth id, login name and device id once; this instance does not
        // re-read them later.
        mAppKey = AccessData.readAppKey(getActivity());
        mAuthId = AccessData.readAuthId(getActivity());
        mDeviceId = Tools.getDeviceId(getActivity());
        mLoginName = AccessLoginInfo.readLoginName(getActivity());
        mParamNum = ADD_APPLY_FOR_TIME;

        instance = PersonalCreditReportRequester.getInstance();
        // Bound to the main looper explicitly, so messages sent from the network callback are
        // handled on the UI thread.
        mUpdateUI = new UpdateUIHandler(Looper.getMainLooper());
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Each findViewById below expects its id in this layout; a missing id yields null, and the
        // later listener or setText call on it throws.
        View rootView = inflater.inflate(R.layout.kc_pcr_fragment_apply_for_credit_info, container, false);

        mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);

        mMinutesView = (TextView) rootView.findViewById(R.id.kc_pcr_minutes);
        mSecondsView = (TextView) rootView.findViewById(R.id.kc_pcr_seconds);

        mQuestionView[0] = (TextView) rootView.findViewById(R.id.kc_pcr_question_one);
        mQuestionView[1] = (TextView) rootView.findViewById(R.id.kc_pcr_question_two);
        mQuestionView[2] = (TextView) rootView.findViewById(R.id.kc_pcr_question_three);
        mQuestionView[3] = (TextView) rootView.findViewById(R.id.kc_pcr_question_four);
        mQuestionView[4] = (TextView) rootView.findViewById(R.id.kc_pcr_question_five);

        mRadioGroup[0] = (RadioGroup) rootView.findViewById(R.id.kc_pcr_group_one);
        mRadioGroup[1] = (RadioGroup) rootView.findViewById(R.id.kc_pcr_group_two);
        mRadioGroup[2] = (RadioGroup) rootView.findViewById(R.id.kc_pcr_group_three);
        mRadioGroup[3] = (RadioGroup) rootView.findViewById(R.id.kc_pcr_group_four);
        mRadioGroup[4] = (RadioGroup) rootView.findViewById(R.id.kc_pcr_group_five);

        mRadioButton[0] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_one_one);
        mRadioButton[1] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_one_two);
        mRadioButton[2] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_one_three);
        mRadioButton[3] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_one_four);
        mRadioButton[4] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_one_five);
        mRadioButton[5] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_two_one);
        mRadioButton[6] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_two_two);
        mRadioButton[7] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_two_three);
        mRadioButton[8] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_two_four);
        mRadioButton[9] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_two_five);
        mRadioButton[10] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_three_one);
        mRadioButton[11] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_three_two);
        mRadioButton[12] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_three_three);
        mRadioButton[13] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_three_four);
        mRadioButton[14] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_three_five);
        mRadioButton[15] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_four_one);
        mRadioButton[16] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_four_two);
        mRadioButton[17] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_four_three);
        mRadioButton[18] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_four_four);
        mRadioButton[19] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_four_five);
        mRadioButton[20] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_five_one);
        mRadioButton[21] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_five_two);
        mRadioButton[22] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_five_three);
        mRadioButton[23] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_five_four);
        mRadioButton[24] = (RadioButton) rootView.findViewById(R.id.kc_pcr_option_five_five);
        mSubmit = (TextView) rootView.findViewById(R.id.kc_pcr_submit);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.kc_pcr_progressbar);

        // Overrides the layout's submit background only when a custom color is set.
        if(!TextUtils.isEmpty(color_2))
        	 mSubmit.setBackgroundColor(Color.parseColor(color_2));
        
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset because onDestroyView clears it, so a recreated view can run the countdown again.
        isRun = true;

        // The back button clears isRun before leaving, so the countdown thread leaves its loop at
        // its next check.
        mHeader.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isRun = false;
                ((MainActivity) getActivity()).popFragment();
            }
        });

        // Listeners are attached before the questions load, so answers are recorded as soon as the
        // user can check an option.
        setRadioGroupListener();

        // Starts the request chain; the questions, the answer submission and the countdown all
        // depend on the fields it fills.
        loadQuestions();

        // The caution dialog is shown at once, while the questions are still loading.
        caution();

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Registers the confirm listener that pops the page after an error dialog has set
        // isFinishPage.
        onConfirmCallback();
    }

    /**
     * 提交警告
     */
    private void caution() {
        // Title and text come from string resources; no listener or result is attached to this
        // dialog.
        DialogHintFragment.newInstance(
                getString(R.string.kc_pcr_question_verify),
                getString(R.string.kc_pcr_apply_for_credit_caution))
                .show(getFragmentManager(), null);
    }

    /**
     * 设置选项
     */
    private void setRadioGroupListener() {

        // Each listener parses the tag of the checked button, so every RadioButton in the layout
        // needs a numeric tag. A missing tag throws NullPointerException and a non-numeric one
        // NumberFormatException. Example: a checked button tagged "3" stores 3 in mAnswer[0] and
        // "3" in mAnswerStr[0].
        mRadioGroup[0].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = Integer.parseInt(mRadioGroup[0].findViewById(checkedId).getTag()
                        .toString());
                mAnswer[0] = index;
                mAnswerStr[0] = String.valueOf(mAnswer[0]);
                // Recolors only with a custom color; otherwise the layout's default look is kept.
                if(!TextUtils.isEmpty(color_2))
                    setRadioButtonSelectedColor(mRadioGroup[0], checkedId);
            }
        });

        mRadioGroup[1].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = Integer.parseInt(mRadioGroup[1].findViewById(checkedId).getTag()
                        .toString());
                mAnswer[1] = index;
                mAnswerStr[1] = String.valueOf(mAnswer[1]);
                if(!TextUtils.isEmpty(color_2))
                    setRadioButtonSelectedColor(mRadioGroup[1], checkedId);
            }
        });

        mRadioGroup[2].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = Integer.parseInt(mRadioGroup[2].findViewById(checkedId).getTag()
                        .toString());
                mAnswer[2] = index;
                mAnswerStr[2] = String.valueOf(mAnswer[2]);
                if(!TextUtils.isEmpty(color_2))
                    setRadioButtonSelectedColor(mRadioGroup[2], checkedId);
            }
        });

        mRadioGroup[3].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = Integer.parseInt(mRadioGroup[3].findViewById(checkedId).getTag()
                        .toString());
                mAnswer[3] = index;
                mAnswerStr[3] = String.valueOf(mAnswer[3]);
                if(!TextUtils.isEmpty(color_2))
                    setRadioButtonSelectedColor(mRadioGroup[3], checkedId);
            }
        });
        mRadioGroup[4].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = Integer.parseInt(mRadioGroup[4].findViewById(checkedId).getTag()
                        .toString());
                mAnswer[4] = index;
                mAnswerStr[4] = String.valueOf(mAnswer[4]);
                if(!TextUtils.isEmpty(color_2))
                    setRadioButtonSelectedColor(mRadioGroup[4], checkedId);
            }
        });
    }
    
    /**
     * Paints the checked button of a group with the custom color and every other child gray. Each
     * child of the group is cast to RadioButton, so the group must hold nothing else or a
     * ClassCastException follows.
     */
    private void setRadioButtonSelectedColor(RadioGroup radioGroip, int id){
	for (int i = 0; i < radioGroip.getChildCount(); i++) {
	    RadioButton rbtn = (RadioButton) radioGroip.getChildAt(i);
	    if (id == rbtn.getId()) {
		// Repeats the caller's check, so with no custom color the checked button keeps its
		// background while the others still turn gray.
		if(!TextUtils.isEmpty(color_2))
		    rbtn.setBackgroundColor(Color.parseColor(color_2));
	    } else {
		rbtn.setBackgroundColor(getResources().getColor(R.color.kc_pcr_c_gray_3));
	    }
	}
    }

    @Override
    public void onDestroy() {
        // Cancels the four requester calls by their tags and stops the network manager that queued
        // the apply-time request; clearing isRun ends the countdown thread's loop at its next
        // check.
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_FIRST);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_SECOND);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_THIRD);
        instance.cancel(ARG_KEY_APPLY_FOR_CREDIT_EXISTENT);
        mNetManager.stop();
        isRun = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared here so the countdown thread stops looping once the time views are gone.
        isRun = false;
        super.onDestroyView();
    }

    private void onConfirmCallback(){
	// Sets the listener on a dialog instance built with empty title and text; when its confirm
	// fires, the page is popped only if a failure has set isFinishPage.
	DialogHintFragment.newInstance("", "").setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {
	    @Override
	    public void onConfirm() {
		if(isFinishPage)
		    ((MainActivity) getActivity()).popFragment();
	    }
	});
    }

    /**
     * 加载问题
     */
    private void loadQuestions() {
    	
        // Step one needs no input besides its tag, and its token, method and application option
        // feed step two. Step two either returns the questions or, through onExisteCreditInfo,
        // hands a token, application option and auth type to the existent step, which returns the
        // same kind of data. Either success stores that data in fields and calls printQuestions.
        instance.applyForCreditInfoFirst(new ApplyForCreditInfoFirstListener() {
	    @Override
	    public void onRequestingSucceed(String token, String method, String applicationOption) {
		instance.applyForCreditInfoSecond(new ApplyForCreditInfoSecondListener() {

		    @Override
		    public void onRequestingSucceed(String token, String method, String[] applicationOption, String[] question,
			    String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {

			mToken = token;
			mMethod = method;
			mApplicationOptions = applicationOption;
			mQuestion = question;
			mOption = option;
			mDerivativeCode = derivativeCode;
			mBusinessType = businessType;
			mQuestionno = questionno;
			mKbanum = kbanum;

			mProgressBar.setVisibility(View.INVISIBLE);
			printQuestions(mQuestion, mOption);
		    }

		    @Override
		    public void onRequestingFail(int errorCode) {
			mProgressBar.setVisibility(View.INVISIBLE);
			// Codes 101, -1 and 15 each show their own error text and mark the page to close on
			// confirm; any other code only hides the progress bar, with no dialog.
			if (errorCode == 101) {
			    isFinishPage = true;
			    DialogHintFragment.newInstance(
				    getString(R.string.kc_pcr_title),
				    getString(R.string.kc_pcr_apply_for_credit_information_error)).show(
				    getFragmentManager(), null);
			} else if (errorCode == -1) {
			    isFinishPage = true;
			    DialogHintFragment.newInstance(
				    getString(R.string.kc_pcr_title),
				    getString(R.string.kc_pcr_request_error))
				    .show(getFragmentManager(), null);
			} else if (errorCode == 15) {
			    isFinishPage = true;
			    DialogHintFragment.newInstance(
				    getString(R.string.kc_pcr_title),
				    getString(R.string.kc_pcr_logon_failure_error)).show(
				    getFragmentManager(), null);
			}
		    }

			@Override
			public void onExisteCreditInfo(String token, String applicationOption, String authType) {
				// The existent step gets authType where step two received method, and its listener
				// handles success and errors the same way as step two's.
				instance.applyForCreditInfoExistent(new ApplyForCreditInfoExistentListener() {

					@Override
					public void onRequestingSucceed(String token, String method,
							String[] applicationOption, String[] question,
							String[] option, String[] derivativeCode,
							String[] businessType, String[] questionno, String[] kbanum) {
						mToken = token;
						mMethod = method;
						mApplicationOptions = applicationOption;
						mQuestion = question;
						mOption = option;
						mDerivativeCode = derivativeCode;
						mBusinessType = businessType;
						mQuestionno = questionno;
						mKbanum = kbanum;

						mProgressBar.setVisibility(View.INVISIBLE);
						printQuestions(mQuestion, mOption);
					}

					@Override
					public void onRequestingFail(int errorCode) {
						mProgressBar.setVisibility(View.INVISIBLE);
						if (errorCode == 101) {
							isFinishPage = true;
						    DialogHintFragment.newInstance(
							    getString(R.string.kc_pcr_title),
							    getString(R.string.kc_pcr_apply_for_credit_information_error)).show(
							    getFragmentManager(), null);
						} else if (errorCode == -1) {
							isFinishPage = true;
						    DialogHintFragment.newInstance(
							    getString(R.string.kc_pcr_title),
							    getString(R.string.kc_pcr_request_error))
							    .show(getFragmentManager(), null);
						} else if (errorCode == 15) {
							isFinishPage = true;
						    DialogHintFragment.newInstance(
							    getString(R.string.kc_pcr_title),
							    getString(R.string.kc_pcr_logon_failure_error)).show(
							    getFragmentManager(), null);
						}
					}
				}, token, authType, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_EXISTENT);
			}
		}, token, method, applicationOption, ARG_KEY_APPLY_FOR_CREDIT_SECOND);
	    }

	    @Override
	    public void onRequestingFail(int errorCode) {
		mProgressBar.setVisibility(View.INVISIBLE);
		// Step one also handles code 5 with the being-processed text. Unlike the later steps, its
		// -1 case shows the request error without setting isFinishPage, so confirming that dialog
		// keeps the page open.
		if (errorCode == 15) {
		    isFinishPage = true;
		    DialogHintFragment.newInstance(
			    getString(R.string.kc_pcr_title),
			    getString(R.string.kc_pcr_logon_failure_error)).show(getFragmentManager(), null);
		} else if (errorCode == 101) {
		    isFinishPage = true;
		    DialogHintFragment.newInstance(
			    getString(R.string.kc_pcr_title),
			    getString(R.string.kc_pcr_apply_for_credit_information_error)).show(
			    getFragmentManager(), null);
		} else if (errorCode == 5) {
		    isFinishPage = true;
		    DialogHintFragment.newInstance(
			    getString(R.string.kc_pcr_title),
			    getString(R.string.kc_pcr_being_processed)).show(getFragmentManager(), null);
		} else if (errorCode == -1) {
		    DialogHintFragment.newInstance(
			    getString(R.string.kc_pcr_title),
			    getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
		}
	    }
	}, ARG_KEY_APPLY_FOR_CREDIT_FIRST);
    }

    /**
     * Ticks once per second on its own thread, sending what = 1 to mHandler while isRun holds. The
     * sleep comes before the send, so the first tick arrives one second after start, and one tick
     * can still be sent when isRun is cleared during a sleep.
     */
    private class MyThread implements Runnable {
        @Override
        public void run() {
            while (isRun) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    // Returns when the fragment is detached, ending the thread without sending to
                    // the handler.
                    if (isDetached() || mHandler == null)
                        return;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged and the loop goes on while isRun holds.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts down on the thread that constructs the fragment, since the no-argument Handler binds
     * to that thread's looper. Each tick lowers the seconds. At zero seconds with minutes left, it
     * lowers the minutes and resets the seconds to 60 without a further decrement, so 9:0 becomes
     * 8:60 and the next tick gives 8:59.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At 0:0 the first tick clears isRun and pops the page; any later tick returns
                    // early, so the page is popped only once.
                    if (mMinutes == 0 && mSeconds == 0) {
                        if (isRun) {
                            isRun = false;
                        } else {
                            return;
                        }
                        ((MainActivity) getActivity()).popFragment();
                    } else if (mMinutes == 0 && mSeconds > 0) {
                        mSeconds--;
                        mMinutesView.setText("" + mMinutes);
                        mSecondsView.setText("" + mSeconds);
                    } else if (mMinutes > 0 && mSeconds == 0) {
                        mMinutes--;
                        mSeconds = 60;
                        mMinutesView.setText("" + mMinutes);
                        mSecondsView.setText("" + mSeconds);
                    } else if (mMinutes > 0 && mSeconds > 0) {
                        mSeconds--;
                        mMinutesView.setText("" + mMinutes);
                        mSecondsView.setText("" + mSeconds);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void printQuestions(String[] question, String[] option) {
        // Starts the countdown only once questions arrive; each call starts one more thread.
        new Thread(new MyThread()).start();

        // Question i goes to mQuestionView[i] and option j to mRadioButton[j], so the options must
        // arrive ordered five per question. More than five questions or twenty-five options
        // overruns the arrays.
        for (int i = 0; i < question.length; i++) {
            mQuestionView[i].setText(question[i]);
        }
        for (int j = 0; j < option.length; j++) {
            mRadioButton[j].setText(option[j]);
        }
    }
    
    /**
     * Records the submit time and schedules a one-shot wake-up alarm for AlarmReceiver one day
     * later.
     */
    private void saveProcessingReport() {
    	AccessData.writeReportProcessingTime(getActivity(), System.currentTimeMillis());
    	
        // The local mLoginName hides the field and rereads the stored name. It also becomes the
        // intent action, which gives each login its own PendingIntent, since extras are ignored
        // when PendingIntents are matched.
        String mLoginName = AccessLoginInfo.readLoginName(getActivity());
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        intent.setAction(mLoginName);
        intent.putExtra("loginName", mLoginName);
        // With flags 0, an existing PendingIntent for the same login is reused, and setting an
        // alarm with it replaces any earlier one.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        // 计算报告生成时间，86400000为以毫秒计算的1天时间
        long mTime = System.currentTimeMillis() + 86400000L;
        am.set(AlarmManager.RTC_WAKEUP, mTime, pi);
    }

    private void submit() {
        // Proceeds only when each of the five groups has a checked button (-1 means none);
        // otherwise it shows the not-checked hint.
        if (mRadioGroup[0].getCheckedRadioButtonId() != -1
                && mRadioGroup[1].getCheckedRadioButtonId() != -1
                && mRadioGroup[2].getCheckedRadioButtonId() != -1
                && mRadioGroup[3].getCheckedRadioButtonId() != -1
                && mRadioGroup[4].getCheckedRadioButtonId() != -1) {

            // Controls are disabled while the third step runs and re-enabled only on failure; on
            // success they stay disabled until the page is replaced.
            mProgressBar.setVisibility(View.VISIBLE);
            mSubmit.setEnabled(false);
            for (int i=0; i < mRadioGroup.length; i++) {
                mRadioGroup[i].setEnabled(false);
            }

            // Sends every stored field from the question load together with mAnswerStr. On success
            // the apply-time update and the alarm run, and the apply-time handler then moves to
            // the result page.
            instance.applyForCreditInfoThird(new ApplyForCreditInfoThirdListener() {

                @Override
                public void onRequestingSucceed(String hint) {
                	updateApplyForTime();
                    saveProcessingReport();
                }

                @Override
                public void onRequestingFail(int errorCode) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mSubmit.setEnabled(true);
                    for (int i=0; i < mRadioGroup.length; i++) {
                        mRadioGroup[i].setEnabled(true);
                    }
                    // Uses the same error mapping as the question load; any code other than 101,
                    // -1 and 15 just leaves the form enabled for another submit.
                    if (errorCode == 101) {
                    	isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
        						getString(R.string.kc_pcr_apply_for_credit_information_error)).show(
                                getFragmentManager(), null);
                    } else if (errorCode == -1) {
                    	isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_request_error)).show(
                                getFragmentManager(), null);
                    } else if (errorCode == 15) {
                    	isFinishPage = true;
                        DialogHintFragment.newInstance(
                                getString(R.string.kc_pcr_title),
                                getString(R.string.kc_pcr_logon_failure_error)).show(
                                getFragmentManager(), null);
                    }
                }
            }, mToken, mMethod, mApplicationOptions, mQuestion, mOption, mDerivativeCode, mBusinessType, mQuestionno, mKbanum, mAnswerStr, ARG_KEY_APPLY_FOR_CREDIT_THIRD);
        } else {
            DialogHintFragment.newInstance(
                    getString(R.string.kc_pcr_title),
                    getString(R.string.kc_pcr_has_no_checked)).show(getFragmentManager(), null);
        }
    }
    
    /**
     * Queues the apply-time update on NetManager with the data read in onCreate. The callback
     * never touches views itself; it turns a timeout, a successful parse or a failed one into a
     * message for mUpdateUI.
     */
    private void updateApplyForTime(){
    	Request mRequest = RequestReportFactory.createUpdateApplyForTime(new RequestCallback() {

    	    @Override
    	    public void onRequestCallback(Request req, byte[] buf) {
    		// Timeout is checked first, so buf is parsed only for a request that completed.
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
    	}, mAppKey, mAuthId, mDeviceId, mLoginName,mParamNum);

    	mNetManager.getReqMgr().addRequest(mRequest);
    }
}
