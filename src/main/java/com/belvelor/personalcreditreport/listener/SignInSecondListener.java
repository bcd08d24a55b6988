/*
 * Success and failure both carry session and code, and failure adds an error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface SignInSecondListener {
	public void onRequestingSucceed(String session,String code);
	public void onRequestingFail(int errorCode,String session,String code);
}
