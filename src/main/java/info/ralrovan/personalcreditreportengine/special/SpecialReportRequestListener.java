/*
 * Receives the report URL or HTML on success, or a message on failure.
 */
package info.ralrovan.personalcreditreportengine.special;

public interface SpecialReportRequestListener {
	public void onSucceed(String json);
    public void onFailed(String reason);
}
