/*
 * Three callbacks: success with session, preCredId and seven string arrays; failure with an error
 * code; and onExisteCreditInfo with session, preCredId and one vcName.
 */
package com.belvelor.personalcreditreport.listener;

public interface ApplyForCreditInfoSecondListener {
	public void onRequestingSucceed(String session, String preCredId, String[] vcName, String[] vcUrl, String[] pCode, String[] vCode, String[] vUrl, String[] vInfoType, String[] idType);
	public void onRequestingFail(int errorCode);
	public void onExisteCreditInfo(String session, String preCredId,String vcName);
}
