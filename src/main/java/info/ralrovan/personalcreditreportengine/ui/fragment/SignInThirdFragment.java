/*
 * Runs the last sign-in step. It checks a phone number and a six-character dynamic code, requests
 * that code through the shared PersonalCreditReportRequester while a 60-second resend countdown
 * runs, and then submits sign-in with the credentials passed in through the fragment arguments. If
 * sign-in fails with type 14, it asks the server for a login name through NetManager and retries
 * signIn with the name it gets back. After a successful sign-in it uploads user info and shows a
 * dialog whose confirm finishes the activity and opens MainActivity. Fields such as mTcId,
 * mCountTime, mToken, mRandomNum and mLoginName carry state from one callback to the next.
 */
package info.ralrovan.personalcreditreportengine.ui.fragment;

import android.content.Intent;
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
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.belvelor.personalcreditreport.listener.GetActivateCodeListener;
import com.belvelor.personalcreditreport.listener.SignInThirdListener;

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
import info.ralrovan.personalcreditreportengine.ui.SignInActivity;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInThirdFragment extends Fragment {
	private PersonalCreditReportRequester instance;
	private Header mHeader;
	private EditText mEditPhoneNumber;
	private EditText mEditDynamicCode;
	private Button mObtainDynamicCode;
	private Button mSubmit;
	/**
	 * Sent with every createLoginName request. A successful response replaces it with the server's
	 * randomNum, so the next attempt sends the newer value.
	 */
	private String mRandomNum = "0";
	private NetManager mNetManager;
	/**
	 * Counts createLoginName attempts caused by failure type 14. Traced with TOTLA_REQUEST_TIMES =
	 * 3: the values 0, 1 and 2 each pass the check and start an attempt, and at 3 the fourth
	 * type-14 failure shows the timeout dialog instead.
	 */
	private int mRequestTimes = 0;
	private final int TOTLA_REQUEST_TIMES = 3;
	private ProgressBar mSubmitProgress;
	/**
	 * Read once, when the field is initialised. A non-empty value must be a string that
	 * Color.parseColor accepts, or onCreateView throws IllegalArgumentException.
	 */
	String color = PersonalCreditReportEngine.getInstance().getCustomColor();
	/**
	 * Set to true after a successful sign-in, or when createLoginName returns an empty name. The
	 * confirm listener in onConfirmCallback reads it to decide whether to finish the activity.
	 */
	private boolean isFinishPage = false;
	/**
	 * Tags passed to the requester calls so that onDestroy can cancel the matching in-flight
	 * requests.
	 */
	private static final String ARG_KEY_ACTIVATE_CODE = SignInThirdFragment.class
			.getName() + ".ACTIVATE_CODE";
	private static final String ARG_KEY_SIGN_IN_THIRD = SignInThirdFragment.class
			.getName() + ".SIGN_IN_THIRD";
	/**
	 * Starts as the token from the arguments. Each signInThird failure overwrites it with the
	 * token that failure delivers, so a retry sends the latest one.
	 */
	private String mToken;
	private String mMethod;
	private String mPhoneNumber;
	private String mDynamicCode;
	private String mLoginName;
	private String mPassword;
	private String mConfirmPassword;
	/**
	 * Whole seconds left on the resend countdown, as text, updated on every tick. It stays null if
	 * the code button was never used, and signIn sends it as it is.
	 */
	private String mCountTime;
	/**
	 * Trimmed result of a successful getActivateCode call. It stays null until that succeeds, and
	 * signIn forwards it either way.
	 */
	private String mTcId;
	private static final String KEY_TOKEN = SignInThirdFragment.class.getName()
			+ ".KEY_TOKEN";
	private static final String KEY_METHOD = SignInThirdFragment.class
			.getName() + ".KEY_METHOD";
	private static final String KEY_LOGIN_NAME = SignInThirdFragment.class
			.getName() + ".KEY_LOGIN_NAME";
	private static final String KEY_PASSWORD = SignInThirdFragment.class
			.getName() + ".KEY_PASSWORD";
	private static final String KEY_CONFIRM_PASSWORD = SignInThirdFragment.class
			.getName() + ".KEY_CONFIRM_PASSWORD";

	public SignInThirdFragment() {
	}

	/**
	 * Packs the five strings into the arguments Bundle so they survive recreation of the fragment;
	 * onCreate reads them back under the same keys.
	 */
	public static SignInThirdFragment newInstance(String token, String method,
			String loginName, String password, String confirmPassword) {
		SignInThirdFragment frag = new SignInThirdFragment();
		Bundle args = new Bundle();
		args.putString(KEY_TOKEN, token);
		args.putString(KEY_METHOD, method);
		args.putString(KEY_LOGIN_NAME, loginName);
		args.putString(KEY_PASSWORD, password);
		args.putString(KEY_CONFIRM_PASSWORD, confirmPassword);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments these fields stay null, and signIn later sends the nulls.
		if (getArguments() != null) {
			mToken = getArguments().getString(KEY_TOKEN);
			mMethod = getArguments().getString(KEY_METHOD);
			mLoginName = getArguments().getString(KEY_LOGIN_NAME);
			mPassword = getArguments().getString(KEY_PASSWORD);
			mConfirmPassword = getArguments().getString(KEY_CONFIRM_PASSWORD);
		}
		// Both are singletons; onDestroy cancels this fragment's tagged requests and stops
		// mNetManager.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.kc_pcr_fragment_sign_in_third, container, false);

		mHeader = (Header) rootView.findViewById(R.id.kc_pcr_header);
		mEditPhoneNumber = (EditText) rootView
				.findViewById(R.id.kc_pcr_phone_number);
		mEditDynamicCode = (EditText) rootView
				.findViewById(R.id.kc_pcr_dynamic_code);
		mObtainDynamicCode = (Button) rootView
				.findViewById(R.id.kc_pcr_obtain_dynamic_code);
		mSubmit = (Button) rootView.findViewById(R.id.kc_pcr_submit);
		mSubmitProgress = (ProgressBar) rootView
				.findViewById(R.id.kc_pcr_submit_progressbar);

		// Only recolours the two buttons when a custom colour is configured; otherwise the
		// layout's own background stays.
		if (!(TextUtils.isEmpty(color))) {
			mObtainDynamicCode.setBackgroundColor(Color.parseColor(color));
			mSubmit.setBackgroundColor(Color.parseColor(color));
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The header's left button pops this fragment through SignInActivity, so the host activity
		// has to be a SignInActivity or the cast throws.
		mHeader.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SignInActivity) getActivity()).popFragment();
			}
		});
		// Runs here, not in onCreate, because the listeners use views that are only found in
		// onCreateView.
		doRequest();
		onConfirmCallback();
	}

	@Override
	public void onDestroy() {
		// Cancels both tagged requester calls before the fragment goes away and stops the
		// NetManager instance.
		instance.cancel(ARG_KEY_ACTIVATE_CODE);
		instance.cancel(ARG_KEY_SIGN_IN_THIRD);
		mNetManager.stop();
		super.onDestroy();
	}

	private void onConfirmCallback() {
		DialogHintFragment.newInstance("", "").setOnConfirmListener(
				new DialogHintFragment.OnConfirmListener() {

					@Override
					public void onConfirm() {
						if (isFinishPage) {
							getActivity().finish();
						}
					}
				});
	}

	private void doRequest() {
		mObtainDynamicCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPhoneNumber = mEditPhoneNumber.getText().toString().trim();
				// Accepts exactly eleven digits that begin with 1. For example, a 1 followed by
				// ten digits passes, while ten digits, or eleven digits starting with 2, fail and
				// clear the field.
				Pattern patternPhone = Pattern.compile("^1\\d{10}$");
				Matcher matcherPhone = patternPhone.matcher(mPhoneNumber);
				boolean matcherPhoneResult = matcherPhone.matches();

				if (!matcherPhoneResult) {
					DialogHintFragment
							.newInstance(
									getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_phone_number_error_massage))
							.show(getFragmentManager(), null);
					mEditPhoneNumber.getText().clear();
				} else {
					// The button stays disabled until the timer's onFinish, whether or not the
					// code request succeeds.
					mObtainDynamicCode.setEnabled(false);

					/* 倒计时处理 */
					new CountDownTimer(1000 * 60, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							mObtainDynamicCode.setText(millisUntilFinished
									/ 1000 + "");
							mCountTime = millisUntilFinished / 1000 + "";
						}

						@Override
						public void onFinish() {
							mObtainDynamicCode
									.setText(R.string.kc_pcr_re_obtain_dynamic_code);
							mObtainDynamicCode.setEnabled(true);
						}
					}.start();

					// Sends mMethod and the phone number under the activate-code tag. Failure
					// types 103 and -1 show their own dialogs, any other type shows nothing, and
					// the countdown keeps running.
					instance.getActivateCode(new GetActivateCodeListener() {
						@Override
						public void onRequestingSucceed(String data) {
							mTcId = data.trim();
						}

						@Override
						public void onRequestingFail(int type) {
							if (type == 103) {
								DialogHintFragment
										.newInstance(
												getString(R.string.kc_pcr_title),
												getString(R.string.kc_pcr_get_activate_code_error))
										.show(getFragmentManager(), null);
							} else if (type == -1) {
								DialogHintFragment
										.newInstance(
												getString(R.string.kc_pcr_title),
												getString(R.string.kc_pcr_request_error))
										.show(getFragmentManager(), null);
							}
						}
					}, mMethod, mPhoneNumber, ARG_KEY_ACTIVATE_CODE);
				}
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPhoneNumber = mEditPhoneNumber.getText().toString().trim();
				// Same phone check as the code button, repeated because the number may have been
				// edited since.
				Pattern patternPhone = Pattern.compile("^1\\d{10}$");
				Matcher matcherPhone = patternPhone.matcher(mPhoneNumber);
				boolean matcherPhoneResult = matcherPhone.matches();

				if (!matcherPhoneResult) {
					DialogHintFragment
							.newInstance(
									getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_phone_number_error_massage))
							.show(getFragmentManager(), null);
					mEditPhoneNumber.getText().clear();
				} else {
					mDynamicCode = mEditDynamicCode.getText().toString().trim();
					// The asterisk means an empty string also matches, so the empty case is tested
					// first and gets its own message. After that the length must be exactly 6:
					// "12a-_/" passes, while "12345" or "12345!" fail and clear the field.
					Pattern patternCode = Pattern
							.compile("^[a-zA-Z0-9\\-_/]*$");
					Matcher matcherCode = patternCode.matcher(mDynamicCode);
					boolean matcherCodeResult = matcherCode.matches();

					if (mDynamicCode.length() == 0) {
						DialogHintFragment
								.newInstance(
										getString(R.string.kc_pcr_title),
										getString(R.string.kc_pcr_dynamic_code_empty_error_message))
								.show(getFragmentManager(), null);
					} else if (!matcherCodeResult
							|| mDynamicCode.length() != 6) {
						DialogHintFragment
								.newInstance(
										getString(R.string.kc_pcr_title),
										getString(R.string.kc_pcr_dynamic_code_error))
								.show(getFragmentManager(), null);
						mEditDynamicCode.getText().clear();
					} else {
						// Progress stays visible and submit stays disabled until a signIn or
						// upload callback resets them.
						mSubmitProgress.setVisibility(View.VISIBLE);
						mSubmit.setEnabled(false);
						// The first attempt uses the login name from the arguments;
						// createLoginName may later replace it.
						signIn(mLoginName);
					}
				}
			}
		});
	}

	/**
	 * Sends the stored app key, auth id, device id, id number, real name and the current
	 * mRandomNum. A successful response supplies a new randomNum and loginName for the next
	 * signIn.
	 */
	private void createLoginName() {
		String appKey = AccessData.readAppKey(getActivity());
		String authId = AccessData.readAuthId(getActivity());
		String deviceId = Tools.getDeviceId(getActivity());
		String mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
		String mRealName = AccessLoginInfo.readRealName(getActivity());
		Request mRequest = RequestReportFactory.createLoginName(
				new RequestCallback() {
					@Override
					public void onRequestCallback(Request req, final byte[] buf) {
						// Skips all work once the fragment's activity is gone or finishing,
						// because getString and getFragmentManager need an attached activity.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}

						if (req.isTimeout()) {
							DialogHintFragment
									.newInstance(
											getString(R.string.kc_pcr_title),
											getString(R.string.kc_pcr_connection_timeout))
									.show(getFragmentManager(), null);
						} else {
							ResponseCreateReportData mResponse = new ResponseCreateReportData();
							mResponse.parseResponse(buf);
							if (mResponse.isSuccess()) {
								JSONObject mData = mResponse.getData();
								// A JSONException here is caught with no action, so whichever of
								// the two fields was not read keeps its previous value.
								try {
									mRandomNum = mData.getString("randomNum");
									mLoginName = mData.getString("loginName");
								} catch (JSONException e) {
								}
								// An empty login name re-enables submit, marks the page to finish
								// and shows the already-registered message. A non-empty name goes
								// straight back into signIn, and mRequestTimes caps how often this
								// loop runs.
								if (TextUtils.isEmpty(mLoginName)) {
									mSubmitProgress.setVisibility(View.INVISIBLE);
									mSubmit.setEnabled(true);
									// finish sign in activity
									isFinishPage = true;
									DialogHintFragment
											.newInstance(
													getString(R.string.kc_pcr_title),
													getString(R.string.kc_pcr_has_been_registered))
											.show(getFragmentManager(), null);
								} else {
									signIn(mLoginName);
								}
							}
						}
					}
				}, appKey, authId, deviceId, mIdNumber, mRealName, mRandomNum);
		mNetManager.getReqMgr().addRequest(mRequest);
	}

	/**
	 * Submits every piece of collected state, including mTcId and mCountTime from the code
	 * request, an empty string argument and the sign-in tag, which onDestroy cancels.
	 */
	private void signIn(String loginName) {
		instance.signInThird(new SignInThirdListener() {
			@Override
			public void onRequestingSucceed(String hint) {
				// Progress stays visible here; the uploadUserInfo callback is what hides it and
				// shows the result dialog.
				uploadUserInfo();
				// finish sign in activity
				isFinishPage = true;
			}

			@Override
			public void onRequestingFail(int type, String token) {
                // Stored before any branch, so the type-14 retry through createLoginName and
                // signIn sends this token.
                mToken = token;
				mSubmitProgress.setVisibility(View.INVISIBLE);
				mSubmit.setEnabled(true);
				// Each failure type picks one message. Types 108 and any unlisted type both show
				// the sign-in error, -1 shows the request error, and 20 shows the already-bound
				// phone message.
				if (type == 108) {
					DialogHintFragment
							.newInstance(getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_sign_in_error))
							.show(getFragmentManager(), null);
				} else if (type == -1) {
					DialogHintFragment
							.newInstance(getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_request_error))
							.show(getFragmentManager(), null);
				} else if (type == 14) {
					// createLoginName
					if (mRequestTimes < TOTLA_REQUEST_TIMES) {
						// Incremented before the call, so the limit counts attempts started, not
						// responses received.
						mRequestTimes++;
						createLoginName();
					} else {
						DialogHintFragment
								.newInstance(
										getString(R.string.kc_pcr_title),
										getString(R.string.kc_pcr_connection_timeout))
								.show(getFragmentManager(), null);
					}
				} else if (type == 20) {
					DialogHintFragment
							.newInstance(
									getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_phone_number_error_binded))
							.show(getFragmentManager(), null);
				} else {
					DialogHintFragment
							.newInstance(getString(R.string.kc_pcr_title),
									getString(R.string.kc_pcr_sign_in_error))
							.show(getFragmentManager(), null);
				}
			}
		}, mToken, mMethod, mCountTime, mTcId, loginName, mPassword,
				mConfirmPassword, "", mPhoneNumber, mDynamicCode,
				ARG_KEY_SIGN_IN_THIRD);
	}

	/**
	 * Sends the stored app key, auth id, device id, id number and real name, together with the
	 * current mLoginName, password and phone number, through NetManager.
	 */
	private void uploadUserInfo() {
		String appKey = AccessData.readAppKey(getActivity());
		String authId = AccessData.readAuthId(getActivity());
		String mIdNumber = AccessLoginInfo.readIdNumber(getActivity());
		String mRealName = AccessLoginInfo.readRealName(getActivity());
		String mDeviceId = Tools.getDeviceId(getActivity());

		Request mRequest = RequestReportFactory.createUploadUserInfo(
				new RequestCallback() {
					@Override
					public void onRequestCallback(Request req,
							final byte[] buf) {
						// Same guard as in createLoginName: nothing happens once the activity is
						// detached or finishing.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}

						// The timeout, non-success and success branches all show the
						// sign-in-success dialog with the same confirm action. Only the success
						// branch sets isFinishPage and stores the credentials.
						if (req.isTimeout()) {
							// The view and dialog work is posted with runOnUiThread so it runs on
							// the activity's UI thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mSubmitProgress.setVisibility(View.INVISIBLE);
									mSubmit.setEnabled(true);
									DialogHintFragment dialog = DialogHintFragment
											.newInstance(
													getString(R.string.kc_pcr_title),
													getString(R.string.kc_pcr_sign_in_success));
									dialog.show(getFragmentManager(), null);
									// The listener is attached right after show. On confirm it
									// finishes this activity and then starts MainActivity from the
									// same context.
									dialog.setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {

										@Override
										public void onConfirm() {
											getActivity().finish();
											startActivity(new Intent(
													getActivity(),
													MainActivity.class));
										}
									});
								}
							});
						} else {
							ResponseCreateReportData mResponse = new ResponseCreateReportData();
							mResponse.parseResponse(buf);
							if (mResponse.isSuccess()) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mSubmitProgress
												.setVisibility(View.INVISIBLE);
										mSubmit.setEnabled(true);
										// finish sign in activity
										isFinishPage = true;
										DialogHintFragment dialog = DialogHintFragment
												.newInstance(
														getString(R.string.kc_pcr_title),
														getString(R.string.kc_pcr_sign_in_success));
										dialog.show(getFragmentManager(), null);
										dialog.setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {

											@Override
											public void onConfirm() {
												getActivity().finish();
												startActivity(new Intent(
														getActivity(),
														MainActivity.class));
											}
										});
									}
								});

								// 存储登录名和密码
								AccessLoginInfo.writeLoginName(getActivity(),
										mLoginName);
								AccessLoginInfo.writePassword(getActivity(),
										mPassword);

							} else {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mSubmitProgress
												.setVisibility(View.INVISIBLE);
										mSubmit.setEnabled(true);
										DialogHintFragment dialog = DialogHintFragment
												.newInstance(
														getString(R.string.kc_pcr_title),
														getString(R.string.kc_pcr_sign_in_success));
										dialog.show(getFragmentManager(), null);
										dialog.setOnConfirmListener(new DialogHintFragment.OnConfirmListener() {

											@Override
											public void onConfirm() {
												getActivity().finish();
												startActivity(new Intent(
														getActivity(),
														MainActivity.class));
											}
										});
									}
								});
							}
						}
					}
				}, appKey, authId, mDeviceId, mLoginName, mPassword,
				mPhoneNumber, "", mIdNumber, mRealName);
		mNetManager.getReqMgr().addRequest(mRequest);
	}
}
