/*
 * Success delivers session, vcName and vcUrl; failure delivers an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface ApplyForCreditInfoFirstListener {
	public void onRequestingSucceed(String Session, String vcName, String vcUrl);
	public void onRequestingFail(int errorCode);
}
