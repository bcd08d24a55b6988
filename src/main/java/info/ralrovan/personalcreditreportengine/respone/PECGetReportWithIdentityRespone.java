/*
 * Callback that delivers a success flag, a failure reason and a string of data.
 */
package info.ralrovan.personalcreditreportengine.respone;

public interface PECGetReportWithIdentityRespone {
	public void onRespone(final boolean isSuccess, final String reason, final String data);
}
