/*
 * Shows a ReportFragment built from the intent's "display_report" string and "onlyShowReport"
 * flag, and pushes record and web fragments on top through replaceFragment with back stack
 * entries. Back on the bottom screen decides whether anything is reported: with no id number it
 * starts MainActivity and stays silent, otherwise it turns mIsCallBack on. onDestroy then reads
 * ReportFragment's static data-exception flag and report text to choose the listener call.
 */
package info.ralrovan.personalcreditreportengine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportEngine;
import info.ralrovan.personalcreditreportengine.PersonalCreditReportListener.BackType;
import info.ralrovan.personalcreditreportengine.R;
import info.ralrovan.personalcreditreportengine.ui.fragment.RecordsCreditCardFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.RecordsLoanFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.RecordsPublicFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.RecordsQueryFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.ReportFragment;
import info.ralrovan.personalcreditreportengine.ui.fragment.WebInitReportFragment;

public class ReportActivity extends FragmentActivity {

	/**
	 * Starts false, so nothing is reported unless back is pressed on the report screen with an id
	 * number set, or a fragment calls setIsCallBack(true).
	 */
	private boolean mIsCallBack = false;// 是否返回回答信息
	/**
	 * When true, a successful close passes an empty string to onSucceed instead of the report
	 * text.
	 */
	private boolean mOnlyShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_pcr_activity);
		String report = getIntent().getStringExtra("display_report");
		mOnlyShow = getIntent().getBooleanExtra("onlyShowReport", false);
		/* 添加一个Fragment */
		ReportFragment mReportFragment = ReportFragment.newInstance(report,mOnlyShow);
		FragmentTransaction mTransaction = getSupportFragmentManager()
				.beginTransaction();
		mTransaction.setCustomAnimations(R.anim.kc_pcr_slide_in_right,
				R.anim.kc_pcr_slide_out_left, R.anim.kc_pcr_slide_in_left,
				R.anim.kc_pcr_slide_out_right); 
		// Added without a back stack entry, so it stays as the bottom screen that isReportFragment
		// detects by an empty stack.
		mTransaction.add(R.id.kc_pcr_container, mReportFragment);
		mTransaction.commit();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void setIsCallBack(boolean isCallBack){
		mIsCallBack = isCallBack;
	}

	/**
	 * Only the bottom report screen triggers the reporting decision. On a pushed record screen,
	 * back just pops to the previous fragment.
	 */
	@Override
	public void onBackPressed() {		
		if (isReportFragment()) {
			if (idNumberIsEmpty()) {
				setIsCallBack(false);

				// Starting MainActivity hands the flow back to that activity, whose own onDestroy
				// reports later. Clearing mIsCallBack keeps this activity from reporting as well.
				Intent mIntent = new Intent(this, MainActivity.class);
				startActivity(mIntent);
				
				super.onBackPressed();
			} else {
				setIsCallBack(true);
				super.onBackPressed();
			}
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Checks run in order: data exception first, then an empty report, then success. Example:
	 * mOnlyShow true with a non-empty report gives onSucceed(""), while a null report gives
	 * onFailed(KC_PCR_NONE_CREDIT_INFO).
	 */
	@Override
	protected void onDestroy() {
		if(mIsCallBack){
			if(ReportFragment.mIsDataException){
				PersonalCreditReportEngine.getInstance()
				.getListener()
				.onFailed(BackType.KC_PCR_REPORT_DATA_EXCEPTION);
			}else {
				if(TextUtils.isEmpty(ReportFragment.getReport())){
					PersonalCreditReportEngine.getInstance()
					.getListener()
					.onFailed(BackType.KC_PCR_NONE_CREDIT_INFO);
				}else {
					if(mOnlyShow){
						PersonalCreditReportEngine.getInstance()
						.getListener()
						.onSucceed("");
					}else {
						PersonalCreditReportEngine.getInstance()
						.getListener()
						.onSucceed(ReportFragment.getReport());
					}

				}

			}
		}
		super.onDestroy();
	}

	/**
	 * Matches by class name against the fragment in the container, so replaceFragment skips
	 * pushing a second copy of the screen already shown.
	 */
	public boolean isSameFragment(Fragment fragment) {

		return (fragment.getClass().getName() == getSupportFragmentManager()
				.findFragmentById(R.id.kc_pcr_container).getClass().getName());
	}

	/**
	 * The tag and the back stack entry name are both the fragment's class name, so each record
	 * screen pushed here adds one back stack entry.
	 */
	public void replaceFragment(Fragment fragment,boolean isToBackStack){
		if(!isSameFragment(fragment)){
			FragmentTransaction mTransaction = getSupportFragmentManager()
					.beginTransaction();

			mTransaction.setCustomAnimations(R.anim.kc_pcr_slide_in_right,
					R.anim.kc_pcr_slide_out_left, R.anim.kc_pcr_slide_in_left,
					R.anim.kc_pcr_slide_out_right);
			mTransaction.replace(R.id.kc_pcr_container, fragment,
					fragment.getClass().getName());
			if (isToBackStack) {
				mTransaction.addToBackStack(fragment.getClass().getName());
			}

			mTransaction.commit();
		}
	}

	public void replaceWebInitReportFragment() {
		WebInitReportFragment fragment = new WebInitReportFragment();
		replaceFragment(fragment, true);
	}

	public void replaceCreditCardRecords(String reportData) { 
		RecordsCreditCardFragment mCreditCardRecordsFragment = RecordsCreditCardFragment
				.newInstance(reportData);
		replaceFragment(mCreditCardRecordsFragment, true);

	}

	public void replaceLoanRecords(String reportData) {
		RecordsLoanFragment mLoanRecordsFragment = RecordsLoanFragment
				.newInstance(reportData);
		replaceFragment(mLoanRecordsFragment, true);
	}

	public void replacePublicRecords(String reportData) {
		RecordsPublicFragment mPublicRecordsFragment = RecordsPublicFragment
				.newInstance(reportData);
		replaceFragment(mPublicRecordsFragment, true);
	}

	public void replaceQueryRecords(String reportData) {
		RecordsQueryFragment mQueryRecordsFragment = RecordsQueryFragment
				.newInstance(reportData);
		replaceFragment(mQueryRecordsFragment, true);

	}

	/**
	 * An empty back stack means only the ReportFragment added in onCreate is showing. Any screen
	 * pushed through replaceFragment with true makes the count positive.
	 */
	private boolean isReportFragment() {
		int count = getSupportFragmentManager().getBackStackEntryCount();

		return (count <= 0);
	}

	private boolean idNumberIsEmpty() {
		return TextUtils.isEmpty(PersonalCreditReportEngine.getInstance()
				.getIdNumber());
	}

	public void popFragment() {
		getSupportFragmentManager().popBackStack();
	}

	public void finishPersonalCreditReport() {
		this.finish();
	}
}
