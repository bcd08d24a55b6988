/*
 * Success delivers Session, preCredId and an int reStatus; failure delivers an error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface GetReportStatusListener {
	public void onRequestingSucceed(String Session,String preCredId,int reStatus);
	public void onRequestingFail(int errorCode);
}
