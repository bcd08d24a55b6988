/*
 * Callback for a report request: a success flag, a failure reason, the API's report state and the
 * image data as a string.
 */
package info.ralrovan.personalcreditreportengine.respone;

import info.ralrovan.personalcreditreportengine.PersonalCreditReportApi;

public interface PECGetReportRespone {
	public void onRespone(final boolean isSuccess,final String reason,PersonalCreditReportApi.KC_PCR_REPORT_STATE state,final String imageData);
}
