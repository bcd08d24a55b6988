/*
 * Describes one HTTP request for RequestEngine: its type, URL, callback and a result code that the
 * engine fills in. Constructors that take an action and params build the URL with parseUrl.
 * parseUrl packs key/value pairs into a query string, encrypts it and prefixes the root path from
 * getRootPath, which subclasses supply. Each constructed request takes an id from a static counter
 * and records its creation time, from which isTimeout enforces a 30-second limit.
 */
package info.ralrovan.personalcreditreportengine.net.request;

import com.belvelor.personalcreditreport.utils.Encrypt;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Request {

	/**
	 * Shared by every request. The first constructed request gets id 1, while the no-argument
	 * constructor leaves reqId at 0.
	 */
	private static int globalReqId = 1;

	public static final int REQUEST_OK = 0;
	public static final int REQUEST_NET_ERR = 1;
	public static final int REQUEST_TIME_OUT = 2;

	public static final String GET = "get";
	public static final String POST = "post";
	public static final String POST_FILE = "post_file";
	public static final String GET_HEAD = "get_header";
	public static final String POST_HEADER = "post_header";

	private RequestCallback reqCallback = null;
	private String type = null;
	private String url = null;
	private int reqId = 0;
	private byte[] postData = null;
	private List<File> postListFile = null;
	public Object param = null;
	private long createTime = 0;
	/**
	 * Expressed in seconds; isTimeout converts it to milliseconds.
	 */
	private long timeout = 30;
	private int result = REQUEST_OK;
	private int mCount;

	public Request() {

	}

	/**
	 * Uses the URL exactly as given, without going through parseUrl, so no encryption or root path
	 * is applied.
	 */
	public Request(RequestCallback requestCallback, String url) {
		this.url = url;
		this.reqCallback = requestCallback;
		this.reqId = globalReqId++;
		this.type = GET;
		createTime = System.currentTimeMillis();
	}

	public Request(RequestCallback requestCallback, String action,
			String... params) {
		this.url = parseUrl(action, params);
		this.reqCallback = requestCallback;
		this.reqId = globalReqId++;
		this.type = GET;
		createTime = System.currentTimeMillis();
	}

	public Request(RequestCallback requestCallback, List<File> listFile,
			String action, String... params) {
		this.url = parseUrl(action, params);
		this.reqCallback = requestCallback;
		this.reqId = globalReqId++;
		this.type = POST_FILE;
		this.postListFile = listFile;
		createTime = System.currentTimeMillis();
	}

	public Request(RequestCallback requestCallback, byte[] postData,
			String action, String... params) {
		this.url = parseUrl(action, params);
		this.reqCallback = requestCallback;
		this.reqId = globalReqId++;
		this.type = POST;
		this.postData = postData;
		createTime = System.currentTimeMillis();
	}

	/**
	 * 添加url中的参数
	 * 
	 * @param key
	 * @param value
	 */
	public void addUrlParam(String key, String value) {
		// Appended after the encrypted param part as is, so callers must pass keys and values that
		// are already URL-safe.
		this.url += "&" + key + "=" + value;
	}

	/**
	 * 将参数转换为url字符串
	 * 
	 * @param action
	 * @param params
	 * @return
	 */
	private String parseUrl(String action, String[] params) {
		// Params alternate between key and value. For example, ("a","1 2","b","x") gives a=1+2&b=x
		// before encryption. Values are URL-encoded but keys are not, null entries become empty,
		// and an odd count leaves a trailing key=.
		String url = "";

		// 参数字符串
		if (null != params) {
			int index = 0;
			for (String param : params) {
				if (param == null) {
					param = "";
				}

				String val = param;

				if (index == 0) {
					url += val + "=";
				} else if (index % 2 == 0 && index != 0) {
					url += "&" + val + "=";
				} else {
					try {
						url += URLEncoder.encode(val, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				index++;
			}
		}

		// 加密失败时沿用未加密的参数串
		try {
			// The query becomes platform=android&param= followed by the encrypted pair string.
			url = "platform=android&param=" + Encrypt.getInstance().encryptParams(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getRootPath() + "/" + action + "?" + url;
	}

	/**
	 * 根节点
	 * 
	 * @return
	 */
	protected String getRootPath() {
		// Called from the constructors through parseUrl, so an override runs before the subclass's
		// own fields are set and must not depend on them.
		return null;
	}

	/**
	 * 获取URL
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	public int getReqId() {
		return reqId;
	}

	public RequestCallback getCallback() {
		return reqCallback;
	}

	public String getType() {
		return type;
	}

	public int getCount() {
		return mCount;
	}

	public byte[] getPostData() {
		return postData;
	}

	/**
	 * 是否超时
	 */
	public boolean isTimeout() {
		// Measured from construction, so time spent waiting in the queue counts. Created at t and
		// checked at t+31000 ms, 31000 > 30 * 1000 gives true.
		if (System.currentTimeMillis() - createTime > timeout * 1000) {
			return true;
		}
		return false;
	}

	/**
	 * Restarts the 30-second window, for example before a request is queued again.
	 */
	public void resetCreateTime() {
		createTime = System.currentTimeMillis();
	}

	public void setTimeout() {
		result = REQUEST_TIME_OUT;
	}

	public void setNetErr() {
		result = REQUEST_NET_ERR;
	}

	public void setResult(int res) {
		result = res;
	}

	public int getResult() {
		return result;
	}

	public boolean isSuccess() {
		return result == REQUEST_OK;
	}

	public List<File> getListFile() {
		return postListFile;
	}

}
