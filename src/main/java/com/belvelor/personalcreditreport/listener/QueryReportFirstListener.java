/*
 * Success reports a single boolean; failure reports an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface QueryReportFirstListener {

	void onRequestingSucceed(boolean falg);

	void onRequestingFail(int errorCode);
}
