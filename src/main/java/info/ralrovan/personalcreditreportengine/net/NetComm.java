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
		return send(url, null, null);
	}

	public byte[] post(String url, String s, byte[] body) {
		return send(url, body == null ? new byte[0] : body, null);
	}

	public byte[] fileUpload(String url, List<File> files) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (files != null) {
				for (File file : files) {
					body.write(("--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END)
							.getBytes("UTF-8"));
					copy(new FileInputStream(file), body);
					body.write(LINE_END.getBytes("UTF-8"));
				}
			}
			body.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			return send(url, body.toByteArray(), "multipart/form-data; boundary=" + BOUNDARY);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void shutdown() {
		close(mConnection);
	}

	/**
	 * body为null时GET，否则POST
	 */
	private byte[] send(String url, byte[] body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			mConnection = conn;
			conn.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
			conn.setReadTimeout(Constant.SOCKET_TIMEOUT);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(conn);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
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
