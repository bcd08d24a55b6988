package com.belvelor.personalcreditreport.listener;

public interface FindPasswordFourthListener {
	public void onRequestingSucceed(String token, String[] question, String[] option, String[] derivativeCode, String[] businessType, String[] questionno, String[] kbanum);
	public void onRequestingFail(int errorCode);
}
