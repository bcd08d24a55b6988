/*
 * Success returns the session; failure returns an error code together with the session.
 */
package com.belvelor.personalcreditreport.listener;

public interface FindPasswordThirdListener {
	public void onRequestingSucceed(String session);
	public void onRequestingFail(int errorCode,String session);
}
