/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the whole reply body in
 * memory. GET, form POST and JSON POST all go through request, which chooses the method by whether
 * a content type is given. read, which is also used for cached files, drains and closes any
 * stream.
 */
package util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetTool {

	public static byte[] GET(String url) throws IOException {
		return request(url, null, null);
	}

	/**
	 * @param params 表单参数 a=1&b=2
	 */
	public static byte[] POST(String url, String params) throws IOException {
		return request(url, "application/x-www-form-urlencoded", params);
	}

	public static byte[] POSTJson(String url, String json) throws IOException {
		return request(url, "application/json", json);
	}

	/**
	 * contentType 为 null 时发 GET，否则发 POST（body 可为 null）
	 * 
	 * @return 返回内容，服务器返回错误状态时为 null
	 */
	private static byte[] request(String url, String contentType, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (contentType != null) {
				conn.setRequestMethod("POST");
				// The charset is appended, giving for example application/json; charset=UTF-8,
				// which matches the UTF-8 bytes written below.
				conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
				// Output must be enabled before getOutputStream. The body is written and the
				// stream closed before the response code is read.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				// A null body sends a POST with an empty body.
				if (body != null) {
					out.write(body.getBytes("UTF-8"));
				}
				out.close();
			}
			// A status of 400 or above returns null instead of throwing, so callers must check for
			// it; network failures still throw IOException.
			if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				return null;
			}
			return read(conn.getInputStream());
		} finally {
			// Runs after the body is read, whether the call returns data, returns null or throws.
			conn.disconnect();
		}
	}

	/**
	 * 读出输入流的全部内容并关闭它
	 */
	public static byte[] read(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks into a growing buffer until the end of the stream.
		byte[] b = new byte[4096];
		int len;
		try {
			while ((len = inputStream.read(b)) != -1) {
				out.write(b, 0, len);
			}
		} finally {
			// The stream is closed even when a read fails.
			inputStream.close();
		}
		return out.toByteArray();
	}
}
