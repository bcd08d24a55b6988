/*
 * Success delivers a message string; failure delivers an error code and a session.
 */
package com.belvelor.personalcreditreport.listener;

public interface SignInThirdListener {
	  public void onRequestingSucceed(String msg);
	  public void onRequestingFail(int errorCode, String session);
}
