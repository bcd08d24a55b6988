/*
 * Success reports a boolean flag; failure reports an error code plus a message string.
 */
package com.belvelor.personalcreditreport.listener;

public interface LoginListener {
	// 登录成功
	public void onRequestingSucceed(boolean loginFlag);

	// 登录失败
	public void onRequestingFail(int errorCode, String errorMessage);

}
