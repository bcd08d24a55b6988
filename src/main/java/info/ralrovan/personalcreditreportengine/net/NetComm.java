package info.ralrovan.personalcreditreportengine.net;

import info.ralrovan.personalcreditreportengine.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 网络通讯：GET、POST、文件上传，出错时返回null
 */
public class NetComm {

	private static final String BOUNDARY = "----KcPcrFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	private HttpURLConnection mConnection;

	public NetComm() {
	}

	public byte[] get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(conn);
		}
	}

	public byte[] post(String url, String s, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] data = body == null ? new byte[0] : body;
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(conn);
		}
	}

	public byte[] fileUpload(String url, List<File> files) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (files != null) {
				for (File file : files) {
					StringBuilder head = new StringBuilder();
					head.append("--").append(BOUNDARY).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
							.append(file.getName()).append("\"").append(LINE_END);
					head.append("Content-Type: application/octet-stream").append(LINE_END);
					head.append(LINE_END);
					out.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(conn);
		}
	}

	public void shutdown() {
		close(mConnection);
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
		conn.setReadTimeout(Constant.SOCKET_TIMEOUT);
		conn.setUseCaches(false);
		mConnection = conn;
		return conn;
	}

	private byte[] read(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private void close(HttpURLConnection conn) {
		if (conn != null) {
			conn.disconnect();
			if (conn == mConnection) {
				mConnection = null;
			}
		}
	}
}
