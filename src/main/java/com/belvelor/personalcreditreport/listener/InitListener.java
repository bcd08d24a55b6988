/*
 * Success delivers webCookie, Session and preCredId; failure delivers an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface InitListener {
	public void onRequestingSucceed(String webCookie,String Session,String preCredId);
	public void onRequestingFail(int errorCode);
}
