/*
 * Success delivers a message string; failure delivers an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface FindPasswordFifthListener {
	public void onRequestingSucceed(String msg);
	public void onRequestingFail(int errorCode);
}
