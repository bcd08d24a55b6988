/*
 * Success passes back a single code string; failure passes an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface ApplyForCreditInfoThirdListener {
	public void onRequestingSucceed(String code);
	public void onRequestingFail(int errorCode);
}
