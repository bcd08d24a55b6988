/*
 * Receives a finished request; data is null after a timeout, a network failure or stop.
 */
package info.ralrovan.personalcreditreportengine.net.request;

public interface RequestCallback {
	public void onRequestCallback(Request req, byte[] data);
}
