/*
 * Runs the credit-report flow in one container view and reports its outcome to the engine's
 * listener when the activity is destroyed. On creation it shows a start fragment and a progress
 * bar, then verifies the app key. A successful check stores an auth id and sends a start request,
 * whose "type" field picks either a web page fragment or a status fragment chosen from the stored
 * report status. A timeout or failed response opens an error dialog whose confirmation finishes
 * the activity. Fragments pass back the result flag, the report text and a back type through
 * public setters, and onDestroy reads them.
 */
package info.ralrovan.personalcreditreportengine.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;
import com.umeng.analytics.MobclickAgent;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener.BackType;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.data.AccessData;
import info.ralrovan.personalcreditreportengine.data.AccessData.ReportStatus;
import info.ralrovan.personalcreditreportengine.net.NetManager;
import info.ralrovan.personalcreditreportengine.net.request.Request;
import info.ralrovan.personalcreditreportengine.net.request.RequestCallback;
import info.ralrovan.personalcreditreportengine.net.request.RequestReportFactory;
import info.ralrovan.personalcreditreportengine.net.response.ResponseCreateReportData;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.ApplyForCreditInfoResultFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.AuthenticationCodeFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogHintFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.DialogHintFragment.OnConfirmListener;
import info.ralrovan.personalcreditreportengine.ui.fragment.HelpFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneCreditInfoFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusNoneReportFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportCreatedFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportCreatingFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoggedStatusReportOldFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginIdNumberFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.LoginOriginalFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.MainFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.WebEngineFragment;
import info.ralrovan.personalcreditreportengine.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	/**
	 * When true, onDestroy makes exactly one listener call; when false, no callback is made at
	 * all.
	 */
	private boolean mIsCallBack = true;// 是否返回回答信息
	/**
	 * Chooses between onSucceed with mReport and onFailed with mBackType in onDestroy.
	 */
	private boolean mIsGetReprot = false;// 是否已查询结果
	private String mReport;

	/**
	 * Reported as the failure reason when no fragment sets another type, so leaving early reports
	 * a cancel.
	 */
	private BackType mBackType = BackType.KC_PCR_CANCEL;
	private ProgressBar mProgressbar;

	/**
	 * Read only when the engine holds an id number; false makes back finish the activity instead
	 * of the default back handling.
	 */
	private boolean mCanBackPressed = true;
	/**
	 * Gates dispatchTouchEvent. It is cleared while the start request is pending and set again
	 * only on the two successful branches of sdkStartMethod, so the error paths leave touches
	 * blocked under the dialog.
	 */
	private boolean mIsCanClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_pcr_activity);

		PersonalCreditReportRequester.getInstance().loadClass(this);

		/* 先加一个MainFragment */
		MainFragment mFragment = new MainFragment();
		// The start fragment is added without a back-stack entry, so it stays as the container's
		// base and is not counted by getFragmentCount.
		FragmentTransaction mTransaction = getSupportFragmentManager()
				.beginTransaction();
		mTransaction.add(R.id.kc_pcr_container, mFragment);
		mTransaction.commit();
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Stays visible until a successful branch in sdkStartMethod hides it.
		mProgressbar.setVisibility(View.VISIBLE);
		Context context = MainActivity.this;
		// Starts the request chain: the key check, then sdkStartMethod from its success callback.
		checkAppKey(context);
    }


    /**
     * Called only from the key check's success path, after an auth id has been written, so
     * readAuthId returns the value just stored.
     */
    private void sdkStartMethod(){

        String appKey = Tools.getAppKey(MainActivity.this);
        String deviceID = Tools.getDeviceId(MainActivity.this);
        String authId = AccessData.readAuthId(MainActivity.this);

        mIsCanClick = false;


        // The callback below handles the reply: a timeout, a failed response, a missing type, or a
        // "web" type with no webUrl each end in the error dialog.
        Request request = RequestReportFactory.sdkStartMethod(
                new RequestCallback() {
                    @Override
                    public void onRequestCallback(Request req, byte[] buf) {
                        if (req.isTimeout()) {
                            showErrorDialog("连接服务器超时");
                        } else {
                            ResponseCreateReportData mResponse = new ResponseCreateReportData();
                            mResponse.parseResponse(buf);
                            if (mResponse.isSuccess()) {
                                JSONObject data = mResponse.getData();

                                // getString throws when "type" is absent; the exception is caught
                                // and type stays null, so the empty check below reports it.
                                String type = null;
                                try {
                                    type = data.getString("type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(type)){
                                    showErrorDialog("type is null");
                                }else {
                                    /* 有两个分支，type字段如果是web则加载的webView，其他的走原来的流程*/
                                    if(type.equals("web")){
                                        /* 如果类型是web则切换Fragment使用参数webUrl加载网页， 如果是其他类型则按原来流程 */
                                        String webUrl = null;
                                        try {
                                            webUrl = data.getString("webUrl");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if(TextUtils.isEmpty(webUrl)){
                                            showErrorDialog("webUrl is null");
                                        }else {
                                            WebEngineFragment mFragment = WebEngineFragment
                                                    .newInstance(webUrl);

                                            FragmentTransaction mTransaction = getSupportFragmentManager()
                                                    .beginTransaction();
                                            // The four animations are the enter, exit, pop-enter
                                            // and pop-exit transitions, in that order.
                                            mTransaction.setCustomAnimations(R.anim.kc_pcr_slide_in_right,
                                                    R.anim.kc_pcr_slide_out_left,
                                                    R.anim.kc_pcr_slide_in_left,
                                                    R.anim.kc_pcr_slide_out_right);
                                            // The web fragment is added on top of the start
                                            // fragment rather than replacing it, and is not put on
                                            // the back stack.
                                            mTransaction.add(R.id.kc_pcr_container, mFragment);
                                            mTransaction.commit(); mProgressbar.setVisibility(View.GONE); mIsCanClick = true;
                                        }

                                    }else {
                                        // Any type other than "web" leads here, showing the
                                        // fragment that matches the stored report status.
                                        loadStatusFragment();
                                        mProgressbar.setVisibility(View.GONE);
                                        mIsCanClick = true;
                                    }
                                }



                            } else {
                                showErrorDialog(mResponse.getErrorMsg());
                            }
                        }


                    }
                },appKey,authId,deviceID);


        // The start request is queued 1500 ms later through the progress bar's message queue,
        // while touches stay blocked.
        mProgressbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().getReqMgr().addRequest(request);
            }
        }, 1500);
    }


	/**
	 * Writes the app key to storage before sending the check, so sdkStartMethod can read it later.
	 * On success the "result" field becomes the stored auth id.
	 */
	private void checkAppKey(final Context context) {
		String name = Tools.getAppName(context);
		String key = Tools.getAppKey(context);
		String deviceId = Tools.getDeviceId(context);
        AccessData.writeAppKey(context,key);
		Request mRequest = RequestReportFactory.createDoVerifyAppKey(
				new RequestCallback() {
					@Override
					public void onRequestCallback(final Request req, byte[] buf){
						if (req.isTimeout()) {
							showErrorDialog("连接服务器超时");
						} else {
							ResponseCreateReportData mResponse = new ResponseCreateReportData();
							mResponse.parseResponse(buf);
							if (mResponse.isSuccess()) {
								JSONObject data = mResponse.getData();
								// optString returns an empty string instead of throwing when
								// "result" is missing, so that case goes to the error branch.
								String authId = data.optString("result");
								if (!TextUtils.isEmpty(authId)) {
									AccessData
											.writeAuthId(context, authId);

                                    sdkStartMethod();
                                } else {
                                    showErrorDialog("获取授权码失败");
								}
							} else {
								 showErrorDialog(mResponse.getErrorMsg()
										+ ",获取授权码失败");
							}
						}
					}
				}, name, key, deviceId);
		NetManager.getInstance().getReqMgr().addRequest(mRequest);
	}

	/**
	 * The message is shown with a "message:" prefix. Confirming finishes the activity, which
	 * triggers onDestroy and reports the current back type to the listener.
	 */
	private void showErrorDialog(String msg) {
		DialogHintFragment yesOrNoFrag = DialogHintFragment.newInstance("error", "message:" + msg);
		yesOrNoFrag.setOnConfirmListener(new OnConfirmListener() {
			@Override
            public void onConfirm() {
				MainActivity.this.finish();
			}
		});
		yesOrNoFrag.show(getSupportFragmentManager(), null);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// With no id number, back pops one back-stack entry, or finishes when the stack is empty.
		// Otherwise the default handling applies unless setCanBackPressed(false) was called.
		if(idNumberIsEmpty()){
			int mCount = getFragmentCount();
			if(mCount > 0 ){
				popFragment();
			}else {
				finish();
			}
		}else {
			if(mCanBackPressed){
				super.onBackPressed();
			}else {
				finish();
			}
		}

	}

	// 设置返回键事件
	public void setCanBackPressed(boolean isBackPressed) {
		mCanBackPressed = isBackPressed;
	}

	/**
	 * Counts only transactions that called addToBackStack; status and start fragments are not
	 * counted.
	 */
	private int getFragmentCount() {
		int mCount = getSupportFragmentManager().getBackStackEntryCount();

		return mCount;
	}

	/**
	 * Does nothing when the back stack is empty. Otherwise it queues pops and then shows the
	 * status fragment for the stored report status.
	 */
	public void back() {
		int mCount = getFragmentCount();
		if (mCount > 0) {
			for(int i=0 ; i<mCount+1 ;i++){
				popFragment();
			}
			loadStatusFragment();
		}
	}

	public boolean idNumberIsEmpty() {
		return TextUtils.isEmpty(PersonalCreditReportEngine.getInstance().getIdNumber()); 
	}

	/**
	 * Maps the stored report status to a fragment, and LOGOUT returns to MainFragment. A status
	 * without a case here leaves the current fragment in place.
	 */
	private void loadStatusFragment() {
		ReportStatus mStatus = AccessData.readReportStatus(this);
        if(!mStatus.equals(ReportStatus.LOGOUT) ){
            switch (mStatus) {
                case LOGGED_NONE_REPORT: {
                    replaceNoneReportStatusFragment();
                    break;
                }

                case LOGGED_REPORT_CREATED: {
                    replaceReportCreatedStatusFragment();
                    break;
                }

                case LOGGED_REPORT_CREATING: {
                    replaceReportCreatingStatusFragment();
                    break;
                }

                case LOGGED_REPORT_OLD: {
                    replaceReportOldStatusFragment();
                    break;
                }

                case LOGGED_NONE_CREDIT_INFO: {
                    replaceNoneCreditInfoStatusFragment();
                    break;
                }

            }
        }else {
            replaceMainFragment();
        }


	}

	public void setIsCallBack(boolean isCallBack) {
		mIsCallBack = isCallBack;
	}

	public void setIsReportOk(boolean isReportOk) {
		mIsGetReprot = isReportOk;
	}

	public void setReport(String report) {
		mReport = report;
	}

	private String getReport() {
		return mReport;
	}

	public void setBackType(BackType backType) {
		mBackType = backType;
	}

	/**
	 * The listener is notified before super.onDestroy. For example, if no setter was called,
	 * mIsCallBack is true and mIsGetReprot is false, and mBackType is KC_PCR_CANCEL, so
	 * onFailed(KC_PCR_CANCEL) is called. Unlisted back types also report KC_PCR_CANCEL.
	 */
	@Override
	protected void onDestroy() {
		if (mIsCallBack) {
			if (mIsGetReprot) {
				PersonalCreditReportEngine.getInstance().getListener()
						.onSucceed(getReport());
			} else {
				switch (mBackType) {
				case KC_PCR_REPORT_DATA_EXCEPTION:
					PersonalCreditReportEngine.getInstance()
							.getListener()
							.onFailed(BackType.KC_PCR_REPORT_DATA_EXCEPTION);
					break;
				case KC_PCR_NONE_REPORT:
					PersonalCreditReportEngine.getInstance().getListener()
							.onFailed(BackType.KC_PCR_NONE_REPORT);
					break;
				case KC_PCR_REPORT_CREATING:
					PersonalCreditReportEngine.getInstance().getListener()
							.onFailed(BackType.KC_PCR_REPORT_CREATING);
					break;
				case KC_PCR_NONE_CREDIT_INFO:
					PersonalCreditReportEngine.getInstance().getListener()
							.onFailed(BackType.KC_PCR_NONE_CREDIT_INFO);
					break;
				case KC_PCR_CANCEL:
					PersonalCreditReportEngine.getInstance().getListener()
							.onFailed(BackType.KC_PCR_CANCEL);
					break;

				default:
					PersonalCreditReportEngine.getInstance().getListener()
							.onFailed(BackType.KC_PCR_CANCEL);
					break;
				}
			}
		}

		super.onDestroy();
	}

	public void replaceMainFragment() {
		MainFragment mFragment = new MainFragment();
		replaceFragment(mFragment, false);
	}
	
	/**
	 * Compares the candidate's class name with that of the fragment now in the container, and also
	 * prints both names to standard output.
	 */
	public boolean isSameFragment(Fragment fragment) {

		System.out.println(getSupportFragmentManager().findFragmentById(
						R.id.kc_pcr_container).getClass().getName()
						+"---->"+ fragment.getClass().getName() );
		
		return (fragment.getClass().getName() == getSupportFragmentManager()
				.findFragmentById(R.id.kc_pcr_container).getClass().getName());

	}

	/**
	 * Login screens go on the back stack, so back returns to the previous screen.
	 */
	public void replaceLoginFragment() {
		LoginFragment mLoginFragment = new LoginFragment();
		replaceFragment(mLoginFragment, true);
	}

	public void replaceLoginIdNumberFragment() {
		LoginIdNumberFragment mLoginIdNumberFragment = new LoginIdNumberFragment();
		replaceFragment(mLoginIdNumberFragment, true);
	}

	public void replaceOriginalLoginFragment() {
		LoginOriginalFragment mOriginalLoginFragment = new LoginOriginalFragment();
		replaceFragment(mOriginalLoginFragment, true);
	}

	/**
	 * Status fragments replace the container without a back-stack entry, so back does not return
	 * to the screen they replaced.
	 */
	public void replaceReportOldStatusFragment() {
		LoggedStatusReportOldFragment mReportOldStatusFragment = LoggedStatusReportOldFragment
				.newInstance();
		replaceFragment(mReportOldStatusFragment, false);
	}

	public void replaceReportCreatingStatusFragment() {
		LoggedStatusReportCreatingFragment mReportCreatingStatusFragment = LoggedStatusReportCreatingFragment
				.newInstance();
		replaceFragment(mReportCreatingStatusFragment, false);
	}

	public void replaceReportCreatedStatusFragment() {
		LoggedStatusReportCreatedFragment mReportCreatedStatusFragment = new LoggedStatusReportCreatedFragment();
		replaceFragment(mReportCreatedStatusFragment, false);
	}

	public void replaceNoneReportStatusFragment() {
		LoggedStatusNoneReportFragment mNoneReportStatusFragment = new LoggedStatusNoneReportFragment();
		replaceFragment(mNoneReportStatusFragment, false);
	}

	public void replaceNoneCreditInfoStatusFragment() {
		LoggedStatusNoneCreditInfoFragment mNoneCreditInfoStatusFragment = new LoggedStatusNoneCreditInfoFragment();
		replaceFragment(mNoneCreditInfoStatusFragment, false);
	}

	public void replaceHelp() {
		HelpFragment mHelpFragment = new HelpFragment();
		replaceFragment(mHelpFragment, true);
	}

	/**
	 * The caller decides whether this screen can be left with back.
	 */
	public void replaceAuthenticationCode(boolean isToBackStack) {
		AuthenticationCodeFragment mQueryFragment = new AuthenticationCodeFragment();
		replaceFragment(mQueryFragment, isToBackStack);
	}

	public void replaceApplyForCreditInfo() {
		ApplyForCreditInfoFragment mApplyForCreditInfoFragment = ApplyForCreditInfoFragment
				.newInstance();
		replaceFragment(mApplyForCreditInfoFragment, true);
	}

	public void replaceApplyForCreditInfoResultFragment(boolean isToBackStack) {
		ApplyForCreditInfoResultFragment mApplyForCreditInfoResultFragment = ApplyForCreditInfoResultFragment
				.newInstance();
		replaceFragment(mApplyForCreditInfoResultFragment, isToBackStack);
	}

	/**
	 * Skips the swap when isSameFragment reports a match. The class name serves as both the
	 * fragment tag and the back-stack entry name, and popFragment(Class) relies on the entry name.
	 */
	public void replaceFragment(Fragment fragment, boolean isToBackStack) {
		if(!isSameFragment(fragment)){
			FragmentTransaction mTransaction = getSupportFragmentManager()
					.beginTransaction();
			mTransaction.setCustomAnimations(R.anim.kc_pcr_slide_in_right,
					R.anim.kc_pcr_slide_out_left, R.anim.kc_pcr_slide_in_left,
					R.anim.kc_pcr_slide_out_right);
			mTransaction.replace(R.id.kc_pcr_container, fragment, fragment
					.getClass().getName());
			if (isToBackStack) {
				mTransaction.addToBackStack(fragment.getClass().getName());
			}
			mTransaction.commit();
		}

	}

	/**
	 * popBackStack is asynchronous and only queues the pop; any exception is printed and
	 * swallowed.
	 */
	public void popFragment() {

		try {

			getSupportFragmentManager().popBackStack();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Queues one pop for each entry counted at call time.
	 */
	public void popAllStackFragment() {
		int mCount = getFragmentCount();
		if (mCount > 0) {

			for (int i = 0; i < mCount; i++) {
				popFragment();
			}
		}
	}

	/**
	 * Pops back to the entry that replaceFragment named after this class.
	 */
	public void popFragment(Class<? extends Fragment> fragment) {

		// Flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry and
		// everything above it are popped.
		getSupportFragmentManager().popBackStack(fragment.getName(), 1);

	}

	public void finishPersonalCreditReport() {
		this.finish();
	}
	
	 /**
	  * While mIsCanClick is false, every touch is consumed here with false and no view receives
	  * it.
	  */
	 public boolean dispatchTouchEvent(MotionEvent ev) {
			return mIsCanClick ? super.dispatchTouchEvent(ev) : false;
		}
	 private class ObtainConfigParams extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				// Stores true when the online config value "DVC_Automation" equals "YES" in any
				// letter case, and false for any other value.
				if (MobclickAgent.getConfigParams(MainActivity.this, "DVC_Automation").equalsIgnoreCase("YES")) {
					// 默认自动
					AccessData.writeDVCState(MainActivity.this, true);
				} else {
					// 默认手动
					AccessData.writeDVCState(MainActivity.this, false);
				}
				return null;
			}
		}
}
