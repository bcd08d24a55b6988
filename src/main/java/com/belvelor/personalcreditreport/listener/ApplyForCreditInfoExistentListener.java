/*
 * Success receives Session, preCredId and seven string arrays; failure receives only an int error
 * code.
 */
package com.belvelor.personalcreditreport.listener;

public interface ApplyForCreditInfoExistentListener {
	public void onRequestingSucceed(String Session, String preCredId, String[] vcName, String[] vcUrl, String[] pCode, String[] vCode, String[] vUrl, String[] vInfoType, String[] idType);
	public void onRequestingFail(int errorCode);
}
