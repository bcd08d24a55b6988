/*
 * Request for the report service. Each constructor forwards to the matching Request constructor,
 * and getRootPath supplies the server root used when the URL is built.
 */
package info.ralrovan.personalcreditreportengine.net.request;

import java.io.File;
import java.util.List;

public class RequestReport extends Request {

	private static final int VERSION_REPORT = 1;

	public RequestReport(RequestCallback requestCallback, byte[] postData, String action, String... params) {
		super(requestCallback, postData, action, params);
	}

	public RequestReport(RequestCallback requestCallback, String action, String... params) {
		super(requestCallback, action, params);
	}

	/**
	 * Takes the action before the file list, the reverse of the Request constructor it forwards
	 * to.
	 */
	public RequestReport(RequestCallback requestCallback, String action, List<File> listFile, String... params) {
		super(requestCallback, listFile, action, params);

	}

	@Override
	protected String getRootPath() {
		// Reads the system property pcr.sdk.root and falls back to the built-in root when it is
		// unset.
		return System.getProperty("pcr.sdk.root", "http://sdk.example/SDKInterface");
	}

	public int getVersion() {
		return VERSION_REPORT;
	}

}
