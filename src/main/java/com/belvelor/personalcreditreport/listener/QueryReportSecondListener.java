/*
 * Success passes a phone number string; failure passes an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface QueryReportSecondListener {
	public void onRequestingSucceed(String phoneNumber);
	public void onRequestingFail(int errorCode);
}
