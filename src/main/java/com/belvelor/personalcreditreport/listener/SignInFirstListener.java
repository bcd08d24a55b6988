/*
 * Success delivers session, preCredId and userName; failure delivers an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface SignInFirstListener {
	public void onRequestingSucceed(String session,String preCredId,String userName);
	public void onRequestingFail(int errorCode);
}
