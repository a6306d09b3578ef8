/*
 * Sends one blocking GET with the configured timeouts and returns the status code together with
 * the whole body decoded as UTF-8. Each call opens and disconnects its own HttpURLConnection, so
 * one instance can be used for many requests.
 */
package com.zenmevik.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP GET，调用方自己放到工作线程
 */
public class HttpUtils {

	private int connectTimeout;
	private int readTimeout;

	/**
	 * @param context 暂不使用，可传 null
	 */
	public HttpUtils(Context context, int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * 网络异常返回 null；4xx/5xx 也返回，body 为错误内容
	 */
	public HttpResponseData doHttpGet(String url, boolean useCaches) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// Both timeouts are in milliseconds, and 0 means no limit.
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(useCaches);
			// getResponseCode sends the request; any IOException here or while reading the body
			// ends in the null return.
			int code = conn.getResponseCode();
			// For codes of 400 and above getInputStream would throw, so the error stream is read
			// instead; it can be null when there is no body, which leaves an empty string.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
			}
			// The bytes are decoded only after all of them have arrived, so a multi-byte UTF-8
			// character split across two 4096-byte reads stays intact.
			return new HttpResponseData(code, out.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs after the return value is built, on success and on failure alike.
				conn.disconnect();
			}
		}
	}

	public static class HttpResponseData {
		private int code;
		private String dataString;

		public HttpResponseData(int code, String dataString) {
			this.code = code;
			this.dataString = dataString;
		}

		/** HTTP 状态码 */
		public int getCode() {
			return code;
		}

		public String getDataString() {
			return dataString;
		}
	}
}
