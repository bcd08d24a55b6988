/*
 * Runs a timed five-question multiple-choice check in the password recovery flow and sends the
 * chosen answers through the credit report requester. newInstance packs the token and the
 * question, option and code arrays into arguments, and onCreate copies them into fields.
 * onViewCreated fills the five question views and 25 option buttons, starts a ticker thread and
 * shows a caution dialog. Each radio group listener stores the tag of the checked button in
 * mAnswerStr, and submit sends the request only when all five groups have a choice. The ticker
 * thread posts a message to mHandler each second; mHandler counts down the timer and pops the
 * fragment at zero. isRun is shared between the main thread and the ticker thread and stops the
 * loop.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.FindPasswordFifthListener;
import com.belvelor.personalcreditreport.listener.FindPasswordFourthListener;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.customview.Header;
import info.ralrovan.personalcreditreportengine.ui.FragmentsManager;
import info.ralrovan.personalcreditreportengine.ui.MainActivity;

public class FindPasswordThirdFragment extends Fragment {

  /**
   * Countdown start; with the 60-second reset in mHandler, the timer reaches 0:0 after 601 ticks
   * and pops the fragment on tick 602, about ten minutes.
   */
  private int mMinutes = 9;
  private int mSeconds = 60;
  /**
   * Token from the previous step, sent with both requests; the arrays below are sent back
   * unchanged in submit unless loadQuestions replaces them.
   */
  private String mToken;
  private String[] mQuestion;
  private String[] mOption;
  private String[] mDerivativeCode;
  private String[] mBusinessType;
  private String[] mQuestionno;
  private String[] mKbanum;

  private Header mHeader;
  private TextView mMinutesView, mSecondsView;
  /**
   * Fixed capacity of five questions with five options each; printQuestions indexes these arrays
   * directly, so more than 5 questions or 25 options throws ArrayIndexOutOfBoundsException.
   */
  private TextView[] mQuestionView = new TextView[5];
  private RadioGroup[] mRadioGroup = new RadioGroup[5];
  /**
   * Flat layout: option j of question q sits at index q*5+j, e.g. the third option of question two
   * is index 7.
   */
  private RadioButton[] mRadioButton = new RadioButton[25];
  private Button mSubmit;
  private DialogProgressFragment mProgressDialog;

  //随即问题的答案
  private int[] mAnswer = new int[5];
  /**
   * String form of each chosen tag, sent in submit; an entry stays null until its group is
   * checked.
   */
  private String[] mAnswerStr = new String[5];
  /**
   * Both request keys are built from another class's name; they tag requests so onDestroy can
   * cancel them.
   */
  private static final String ARG_KEY_FIND_PASSWORD_FOURTH = ApplyForCreditInfoFragment.class.getName() + ".findPasswordFourth";
  private static final String ARG_KEY_FIND_PASSWORD_FIFTH = ApplyForCreditInfoFragment.class.getName() + ".findPasswordFifth";

  private PersonalCreditReportRequester instance;

  private static final String KEY_TOKEN = FindPasswordThirdFragment.class.getName() + ".KEY_TOKEN";
  /**
   * Custom theme color from the engine; when empty, the layout's own colors stay, otherwise
   * Color.parseColor must accept it or it throws IllegalArgumentException.
   */
  private String color_2 = PersonalCreditReportEngine.getInstance().getCustomColor();
  /**
   * Loop flag for the ticker thread; setting it false ends the loop within about one second.
   */
  private boolean isRun = true;

  /**
   * The string keys used here must match those read in onCreate exactly, including the spelling
   * "BUSSINESSTYPE".
   */
  public static FindPasswordThirdFragment newInstance(String token, String[] question, String[] option,
                                                      String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
    FindPasswordThirdFragment frag = new FindPasswordThirdFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TOKEN, token);
    bundle.putStringArray("QUESTION", question);
    bundle.putStringArray("OPTION", option);
    bundle.putStringArray("DERIVATIVECODE", derivativeCode);
    bundle.putStringArray("BUSSINESSTYPE", businessType);
    bundle.putStringArray("QUESTIONNO", questionno);
    bundle.putStringArray("KBANUM", kbanum);
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = PersonalCreditReportRequester.getInstance();
    // Without arguments every array stays null, and printQuestions then fails on questions.length,
    // so instances should come from newInstance.
    if (getArguments() != null) {
      mToken = getArguments().getString(KEY_TOKEN);
      mQuestion = getArguments().getStringArray("QUESTION");
      mOption = getArguments().getStringArray("OPTION");
      mDerivativeCode = getArguments().getStringArray("DERIVATIVECODE");
      mBusinessType = getArguments().getStringArray("BUSSINESSTYPE");
      mQuestionno = getArguments().getStringArray("QUESTIONNO");
      mKbanum = getArguments().getStringArray("KBANUM");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.kc_pcr_fragment_find_password_third, container, false);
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
    mSubmit = (Button) rootView.findViewById(R.id.kc_pcr_submit);
    // Tints the submit button with the custom color only when one is set.
    if (!TextUtils.isEmpty(color_2)) {
      mSubmit.setBackgroundColor(Color.parseColor(color_2));
    }
    // One dialog instance is shown and dismissed around each request.
    mProgressDialog = new DialogProgressFragment();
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
    setRadioGroupListener();
    // Reset before printQuestions starts a new thread, so a view rebuilt after onDestroyView gets
    // a running countdown again.
    isRun = true;
    printQuestions(mQuestion, mOption);
    // Shown each time the view is created, on top of the question screen.
    caution();
    mSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        submit();
      }
    });

  }

  private void caution() {
    DialogHintFragment.newInstance(getString(R.string.kc_pcr_question_verify), getString(R.string.kc_pcr_modify_password_caution)).show(getFragmentManager(), null);
  }

  /**
   * Sends the answers only when every group reports a checked id other than -1, the RadioGroup
   * value for no selection; otherwise shows a hint dialog.
   */
  private void submit() {
    if (mRadioGroup[0].getCheckedRadioButtonId() != -1 && mRadioGroup[1].getCheckedRadioButtonId() != -1
        && mRadioGroup[2].getCheckedRadioButtonId() != -1 && mRadioGroup[3].getCheckedRadioButtonId() != -1
        && mRadioGroup[4].getCheckedRadioButtonId() != -1) {
      mProgressDialog.show(getFragmentManager(), null);
      // The request carries the original question data plus mAnswerStr and is tagged with the
      // fifth key so onDestroy can cancel it.
      instance.findPasswordFifth(new FindPasswordFifthListener() {
          @Override
          public void onRequestingSucceed(String hint) {
            mProgressDialog.dismiss();
            // On success the next step replaces this fragment.
            FragmentsManager.replaceFragment(getActivity(), new FindPasswordFourthFragment(), true);
          }

          @Override
          public void onRequestingFail(int type) {
            mProgressDialog.dismiss();
            // Only failure types -1 and 105 show a message; any other type just closes the
            // progress dialog.
            if (type == -1) {
              DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
            } else if (type == 105) {
              DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_find_password_error)).show(getFragmentManager(), null);
            }
          }
      }, mToken, mQuestion, mOption, mDerivativeCode, mBusinessType, mQuestionno, mKbanum, mAnswerStr, ARG_KEY_FIND_PASSWORD_FIFTH);
    } else {
      DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_has_no_checked)).show(getFragmentManager(), null);
    }
  }

  /**
   * Fetches a fresh question set for the same token, replaces all the arrays and repaints the
   * views; printQuestions starts another ticker thread each time it runs.
   */
  private void loadQuestions() {
    mProgressDialog.show(getFragmentManager(), null);
    instance.findPasswordFourth(new FindPasswordFourthListener() {
      @Override
      public void onRequestingSucceed(String token, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum) {
        mProgressDialog.dismiss();
        mQuestion = question;
        mOption = option;
        mDerivativeCode = derivativeCode;
        mBusinessType = businessType;
        mQuestionno = questionno;
        mKbanum = kbanum;
        printQuestions(mQuestion, mOption);
      }

      @Override
      public void onRequestingFail(int type) {
        mProgressDialog.dismiss();
        if (type == -1) {
          DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_request_error)).show(getFragmentManager(), null);
        } else if (type == 105) {
          DialogHintFragment.newInstance(getString(R.string.kc_pcr_title), getString(R.string.kc_pcr_find_password_error)).show(getFragmentManager(), null);
        }
      }
    }, mToken, ARG_KEY_FIND_PASSWORD_FOURTH);
  }

  /**
   * Starts the countdown thread, then writes each question and option text into the view at the
   * same index.
   */
  private void printQuestions(String[] questions, String[] options) {
    new Thread(new MyThread()).start();
    for (int i = 0; i < questions.length; i++) {
      mQuestionView[i].setText(questions[i]);
    }
    for (int j = 0; j < options.length; j++) {
      mRadioButton[j].setText(options[j]);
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
    // Cancels both requests by tag and stops the ticker loop before the fragment is destroyed.
    instance.cancel(ARG_KEY_FIND_PASSWORD_FOURTH);
    instance.cancel(ARG_KEY_FIND_PASSWORD_FIFTH);
    isRun = false;
    super.onDestroy();
  }

  /**
   * Sleeps one second, then posts message 1 to mHandler; it returns when the fragment is detached
   * or mHandler is null, and the loop ends once isRun is false.
   */
  private class MyThread implements Runnable {
    @Override
    public void run() {
      while (isRun) {
        try {
          Thread.sleep(1000);
          Message msg = new Message();
          msg.what = 1;
          if (!isDetached() && mHandler != null) {
            mHandler.sendMessage(msg);
          } else {
            return;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onDestroyView() {   //解决activity在finish时，线程还在跑，为解决每次destroy销毁线程

    // Stops the ticker when the view goes away, so it does not post to views that are gone.
    isRun = false;
    super.onDestroyView();
  }

  /**
   * The no-argument Handler uses the looper of the thread that builds the fragment, so
   * handleMessage updates the views on that thread.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          // The four checks are separate ifs, not else-ifs, so one tick can run two branches; at
          // 0:0 the fragment is popped and no later branch matches.
          if (mMinutes == 0 && mSeconds == 0) {
            isRun = false;
            ((MainActivity) getActivity()).popFragment();
          }
          // At 1:0 the minute branch below sets 0:60, which then shows as is because this check
          // already ran; the last sixty ticks count 0:59 down to 0:0 here.
          if (mMinutes == 0 && mSeconds > 0) {
            mSeconds--;
            mMinutesView.setText("" + mMinutes);
            mSecondsView.setText("" + mSeconds);
          }
          // Borrows a minute: e.g. 8:0 becomes 7:60 here, and the next if then lowers it to 7:59
          // in the same tick, so the display never shows 7:60.
          if (mMinutes > 0 && mSeconds == 0) {
            mMinutes--;
            mSeconds = 60;
            mMinutesView.setText("" + mMinutes);
            mSecondsView.setText("" + mSeconds);
          }
          if (mMinutes > 0 && mSeconds > 0) {
            mSeconds--;
            mMinutesView.setText("" + mMinutes);
            mSecondsView.setText("" + mSeconds);
          }
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * RadioGroup的点击事件监听
   */
  private void setRadioGroupListener() {
    // Each listener reads the integer tag of the checked button, so every option button in the
    // layout needs a numeric tag; Integer.parseInt throws NumberFormatException otherwise.
    mRadioGroup[0].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1) {
        // The tag, not the child position, becomes the answer; e.g. a button tagged "3" stores 3
        // and "3".
        int index = Integer.parseInt(mRadioGroup[0].findViewById(arg1).getTag().toString());
        mAnswer[0] = index;
        mAnswerStr[0] = String.valueOf(mAnswer[0]);
        // Restyles the group only when a custom color is set, leaving the default look otherwise.
        if (!TextUtils.isEmpty(color_2)) {
          setRadioButtonSelectedColor(mRadioGroup[0], arg1);
        }
      }
    });
    mRadioGroup[1].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1) {
        int index = Integer.parseInt(mRadioGroup[1].findViewById(arg1).getTag().toString());
        mAnswer[1] = index;
        mAnswerStr[1] = String.valueOf(mAnswer[1]);
        if (!TextUtils.isEmpty(color_2)) {
          setRadioButtonSelectedColor(mRadioGroup[1], arg1);
        }
      }
    });
    mRadioGroup[2].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1) {
        int index = Integer.parseInt(mRadioGroup[2].findViewById(arg1).getTag().toString());
        mAnswer[2] = index;
        mAnswerStr[2] = String.valueOf(mAnswer[2]);
        if (!TextUtils.isEmpty(color_2)) {
          setRadioButtonSelectedColor(mRadioGroup[2], arg1);
        }
      }
    });
    mRadioGroup[3].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1) {
        int index = Integer.parseInt(mRadioGroup[3].findViewById(arg1).getTag().toString());
        mAnswer[3] = index;
        mAnswerStr[3] = String.valueOf(mAnswer[3]);
        if (!TextUtils.isEmpty(color_2)) {
          setRadioButtonSelectedColor(mRadioGroup[3], arg1);
        }
      }
    });
    mRadioGroup[4].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1) {
        int index = Integer.parseInt(mRadioGroup[4].findViewById(arg1).getTag().toString());
        mAnswer[4] = index;
        mAnswerStr[4] = String.valueOf(mAnswer[4]);
        if (!TextUtils.isEmpty(color_2)) {
          setRadioButtonSelectedColor(mRadioGroup[4], arg1);
        }
      }
    });
  }

  /**
   * Walks the direct children and casts each to RadioButton, so a group may hold only radio
   * buttons; the checked one gets the custom color and every other one is reset to gray.
   */
  private void setRadioButtonSelectedColor(RadioGroup radioGroip, int id) {
    for (int i = 0; i < radioGroip.getChildCount(); i++) {
      RadioButton button = (RadioButton) radioGroip.getChildAt(i);
      if (id == button.getId()) {
        if (!TextUtils.isEmpty(color_2)) {
          button.setBackgroundColor(Color.parseColor(color_2));
        }
      } else {
        button.setBackgroundColor(getResources().getColor(R.color.kc_pcr_c_gray_3));
      }
    }
  }
}
