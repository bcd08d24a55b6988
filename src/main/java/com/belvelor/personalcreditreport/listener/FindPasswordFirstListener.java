/*
 * Success delivers session, vcName and vcUrl; failure delivers an int error code.
 */
package com.belvelor.personalcreditreport.listener;

public interface FindPasswordFirstListener {
	public void onRequestingSucceed(String session, String vcName,
			String vcUrl);

	public void onRequestingFail(int errorCode);

}
