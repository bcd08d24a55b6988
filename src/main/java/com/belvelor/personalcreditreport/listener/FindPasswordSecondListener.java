/*
 * Success and failure both carry session, passwordCode and codeHint, and failure also gets an int
 * error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface FindPasswordSecondListener {
	public void onRequestingSucceed(String session, String passwordCode,
			String codeHint);

	public void onRequestingFail(int errorCode, String session,
			String passwordCode, String codeHint);

}
