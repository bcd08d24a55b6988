/*
 * Success delivers image bytes plus a verificationTime string; failure delivers an error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface VerificationCodeListener {
	public void onRequestingSucceed(byte[] image, String verificationTime);
	public void onRequestingFail(int errorCode);
}
