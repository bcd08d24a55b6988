/*
 * Success returns a session string; failure returns only an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface GetTelVerificationCodeListener {
	public void onRequestingSucceed(String session);
	public void onRequestingFail(int errorCode);
}
